/*
 * Renames a mail directory through a TsEmailSession built from the extra keyword arguments, with
 * IMAP4 passed as the default protocol. The session is opened, the rename is attempted, and then
 * the session is closed only if closeSession is truthy, even when the rename throws. A
 * MessagingException from any of these steps is wrapped as a TsException.
 */
package com.ixrevex.sal.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.Kwds;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.mail.TsEmailSession;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.sal.SalLogMarkers;

import javax.annotation.Nullable;
import javax.mail.MessagingException;

final class RenameDirectoryMailAction extends TsNativeMethodTag {

  RenameDirectoryMailAction() {
    super(SalLogMarkers.RENAMEDIRECTORYMAIL_ACTION, TsVersion.ZERO);
  }

  public void call(
      final TsInterpreter interpreter,
      @KeywordOnly final TsString path,
      @KeywordOnly final TsString newName,
      @KeywordOnly @Nullable final TsObject closeSession,
      @Kwds final TsImmutableMultimap<TsString, TsObject> kwds
      ) {
    final TsEmailSession session = new TsEmailSession(interpreter, kwds, PROTOCOL_DEFAULT);
    try {
      session.open();
      try {
        session.renameDirectory(path, newName);
      } finally {
        if (closeSession != null && TsBoolean.valueOf(closeSession).asBoolean()) {
          session.close();
        }
      }
    } catch (final MessagingException e) {
      throw TsException.wrap(e);
    }
  }

  /**
   * This differs from the POP3 default used by the read and move tags; directory operations are
   * handed IMAP4.
   */
  public static final TsString PROTOCOL_DEFAULT = TsString.valueOf("IMAP4");
}

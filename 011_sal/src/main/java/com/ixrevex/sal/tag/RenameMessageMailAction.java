/*
 * Implements a tag that moves selected mail messages from one folder path to another. It picks
 * message ids with ReadMailAction.getMessageIds under the same rules, then opens a TsEmailSession
 * built from the interpreter and the extra keyword arguments, with IMAP4 as the default protocol,
 * and calls moveMessages. Like the read action, it closes the session only when CLOSESESSION is
 * truthy and wraps checked mail errors for the interpreter.
 */
package com.ixrevex.sal.tag;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsNumber;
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

final class RenameMessageMailAction extends TsNativeMethodTag {

  RenameMessageMailAction() {
    super(SalLogMarkers.RENAMEMESSAGEMAIL_ACTION, TsVersion.ZERO);
  }

  public void call(
      final TsInterpreter interpreter,
      @KeywordOnly final TsString path,
      @KeywordOnly final TsString newPath,
      @KeywordOnly @Nullable final TsObject messages,
      @KeywordOnly @Nullable final TsNumber messageStart,
      @KeywordOnly @Nullable final TsNumber messageRow,
      @KeywordOnly @Nullable final TsObject closeSession,
      @Kwds final TsImmutableMultimap<TsString, TsObject> kwds
      ) {
    // The ids are computed before the session opens, so a call missing both MESSAGES and the range
    // fails without connecting.
    final ImmutableList<String> messageIdList =
        ReadMailAction.getMessageIds(messages, messageStart, messageRow);
    final TsEmailSession session = new TsEmailSession(interpreter, kwds, PROTOCOL_DEFAULT);
    try {
      session.open();
      try {
        session.moveMessages(messageIdList, path, newPath);
      } finally {
        // The close runs even when the move throws, but only on request; by default the session
        // stays open.
        if (closeSession != null && TsBoolean.valueOf(closeSession).asBoolean()) {
          session.close();
        }
      }
    } catch (final MessagingException e) {
      throw TsException.wrap(e);
    }
  }

  public static final TsString PROTOCOL_DEFAULT = TsString.valueOf("IMAP4");
}

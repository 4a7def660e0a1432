/*
 * Native tag that creates a directory at path through an email session built from the call's
 * keyword arguments, with IMAP4 supplied as the default protocol. The session is opened, the
 * directory created, and the session closed only when closeSession is supplied and true; otherwise
 * it stays open after the tag returns. A MessagingException from opening or creating is wrapped as
 * a TsException.
 */
package com.ixrevex.sal.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.Kwds;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.mail.TsEmailSession;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.sal.SalLogMarkers;

import javax.annotation.Nullable;
import javax.mail.MessagingException;

final class CreateDirectoryMailAction extends TsNativeMethodTag {

    CreateDirectoryMailAction() {

        super(SalLogMarkers.CREATEDIRECTORYMAIL_ACTION);
    }


    public void call(final TsInterpreter interpreter,
                     @KeywordOnly final TsString path,
                     @KeywordOnly @Nullable final TsObject closeSession,
                     @Kwds final TsImmutableMultimap<TsString,TsObject> kwds) {

        final TsEmailSession session = new TsEmailSession(interpreter, kwds, PROTOCOL_DEFAULT);

        try {

            // If open throws, the inner finally is never entered, so no close is attempted on a
            // session that failed to open.
            session.open();

            try {

                session.createDirectory(path);

            } finally {

                // A missing or false closeSession skips the close, even when createDirectory
                // threw.
                if ((closeSession != null) && TsBoolean.valueOf(closeSession).asBoolean()) {

                    session.close();
                }
            }

        } catch (final MessagingException e) {

            throw TsException.wrap(e);
        }
    }


    /**
     * Passed as the default protocol to every session this tag builds.
     */
    public static final TsString PROTOCOL_DEFAULT = TsString.valueOf("IMAP4");
}

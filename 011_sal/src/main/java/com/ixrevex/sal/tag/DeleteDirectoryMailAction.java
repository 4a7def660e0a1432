/*
 * Deletes a mail folder at path over an email session built from the remaining keyword arguments,
 * with IMAP4 as the protocol default. The session is opened and the folder deleted, and the
 * session is closed only when closeSession is true; any MessagingException from these steps is
 * rethrown wrapped as a TsException.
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

final class DeleteDirectoryMailAction extends TsNativeMethodTag {

	DeleteDirectoryMailAction() {
		super(
				SalLogMarkers.DELETEDIRECTORYMAIL_ACTION,
				TsVersion.ZERO);
	}

	// CHECKSTYLE:OFF
	public void call(
			final TsInterpreter interpreter,
			@KeywordOnly final TsString path,
			@KeywordOnly @Nullable final TsObject closeSession,
			@Kwds final TsImmutableMultimap<TsString, TsObject> kwds) {
	// CHECKSTYLE:ON
		final TsEmailSession session = new TsEmailSession(interpreter, kwds, PROTOCOL_DEFAULT);

		try {
			session.open();
			try {
				session.deleteDirectory(path);
			} finally {
				if (closeSession != null && TsBoolean.valueOf(closeSession).asBoolean()) {
					session.close();
				}
			}
		} catch (MessagingException e) {
			throw TsException.wrap(e);
		}
	}

	public static final TsString PROTOCOL_DEFAULT = TsString.valueOf("IMAP4");
}

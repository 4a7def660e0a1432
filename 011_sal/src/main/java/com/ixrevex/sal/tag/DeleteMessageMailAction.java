/*
 * Deletes mail messages over an email session built from the remaining keyword arguments, with
 * POP3 as the protocol default. The message ids come from ReadMailAction.getMessageIds using
 * messages, messageStart and messageRow, and are resolved before the session is opened. The
 * session is closed only when closeSession is true, and a MessagingException from opening,
 * deleting or closing is rethrown wrapped as a TsException.
 */
package com.ixrevex.sal.tag;

import com.google.common.base.Optional;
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

final class DeleteMessageMailAction extends TsNativeMethodTag {

	DeleteMessageMailAction() {
		super(
				SalLogMarkers.DELETEMESSAGEMAIL_ACTION,
				TsVersion.ZERO);
	}

	// CHECKSTYLE:OFF
	public void call(
			final TsInterpreter interpreter,
			@KeywordOnly @Nullable final TsString mailbox,
			@KeywordOnly @Nullable final TsObject messages,
			@KeywordOnly @Nullable final TsNumber messageStart,
			@KeywordOnly @Nullable final TsNumber messageRow,
			@KeywordOnly @Nullable final TsString fields,
			@KeywordOnly @Nullable final TsObject closeSession,
			@Kwds final TsImmutableMultimap<TsString, TsObject> kwds) {
	// CHECKSTYLE:ON
		// TODO: implement kwd "fields"
		final ImmutableList<String> messageIdList = ReadMailAction.getMessageIds(messages, messageStart, messageRow);

		final TsEmailSession session = new TsEmailSession(interpreter, kwds, PROTOCOL_DEFAULT);
		try {
			session.open();
			try{
				// A null mailbox is passed as an absent Optional rather than as null.
				session.deleteMessages(messageIdList, Optional.fromNullable(mailbox));
				
			} finally {
				// Runs after a failed delete too, so a requested close is not skipped.
				if (closeSession != null && TsBoolean.valueOf(closeSession).asBoolean()) {
					session.close();
				}
			}
		} catch (MessagingException e) {
			throw TsException.wrap(e);
		}
	}

	public static final TsString PROTOCOL_DEFAULT = TsString.valueOf("POP3");
}

/*
 * Holds an immutable list of TsEmailMessage wrappers built from an array of JavaMail messages,
 * each of them copied by the TsEmailMessage constructor.
 */
package com.ixrevex.core.mail;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.lang.TsAssignmentCopyable;
import com.ixrevex.core.lang.TsDeepCopyable;

import java.util.Iterator;

public final class TsEmailMessageList implements TsAssignmentCopyable,
		Iterable<TsEmailMessage>, TsDeepCopyable {

	private final ImmutableList<TsEmailMessage> messages;

	public TsEmailMessageList(final javax.mail.Message[] messages) {
		final ImmutableList.Builder<TsEmailMessage> messagesBuilder = ImmutableList
				.builder();
		for (final javax.mail.Message message : messages) {
			messagesBuilder.add(new TsEmailMessage(message));
		}
		this.messages = messagesBuilder.build();
	}

	/**
	 * Stores the given list without copying it; callers pass freshly built immutable lists.
	 */
	private TsEmailMessageList(final ImmutableList<TsEmailMessage> messages) {
		this.messages = messages;
	}

	@Override
	public TsEmailMessageList copyOnAssignment() {
		return new TsEmailMessageList(ImmutableList.copyOf(messages));
	}

	@Override
	public TsEmailMessageList deepCopy() {
		final ImmutableList.Builder<TsEmailMessage> cloneBuilder = ImmutableList
				.builder();
		for (final TsEmailMessage message : messages) {
			cloneBuilder.add(message.deepCopy());
		}
		return new TsEmailMessageList(cloneBuilder.build());
	}

	@Override
	public Iterator<TsEmailMessage> iterator() {
		return messages.iterator();
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).addValue(messages).toString();
	}
}

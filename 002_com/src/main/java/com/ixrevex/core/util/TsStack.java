/*
 * Provides a stack on top of the wrapped deque, whose head is the top: push checks the element
 * type and inserts there. Assignment shares the instance, while deepCopy and shallowCopy build a
 * new stack with the same element type and the same order. One shared archiver with id 47 restores
 * stacks from lists of elements.
 */
package com.ixrevex.core.util;

import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.archiver.ExtensibleArchiver;
import com.ixrevex.core.lang.TsDeepCopyable;
import com.ixrevex.core.lang.TsObject;

import java.util.Deque;
import java.util.List;

/**
 * Last-In-First-Out (LIFO) {@code TsDeque} supporting the {@link #push} and {@link #pop} methods in
 * addition to methods supported by {@code TsDeque}.
 */
public final class TsStack<TsObjectT extends TsObject> extends TsForwardingDeque<TsObjectT> {

	private static final class TsStackArchiver extends TsDequeArchiver<TsStack<?>> {

		private final class Unarchiver extends TsCollectionArchiver<TsStack<?>>.Unarchiver {

			protected Unarchiver(final ArchiveReader reader) {
				super(reader);
			}

			@Override
			protected final TsStack<?> _build(final List<TsObject> elements,
					final Class<? extends TsObject> elementType)
			{
				// Elements are appended in list order, so the list's first element becomes the top
				// of the rebuilt stack.
				final TsStack<TsObject> stack = new TsStack<>(elementType);
				stack._delegate().addAll(elements);
				return stack;
			}

		}

		@Override
		public int getId() {
			return 47;
		}

		@Override
		protected ExtensibleArchiver<TsStack<?>>.Unarchiver _newUnarchiver(final ArchiveReader reader) {
			return new Unarchiver(reader);
		}

	}

	private static final class TsStackProperties extends TsDequeProperties<TsStack<?>> {

		public TsStackProperties(final TsStack<?> object) {
			super(object);
		}

	}

	private static final Archiver archiver = new TsStackArchiver();

	public static Archiver getArchiverStatic() {
		return archiver;
	}

	public TsStack(final Class<? extends TsObjectT> elementType) {
		super(elementType);
	}

	@Override
	public final TsStack<TsObjectT> copyOnAssignment() {
		// Returning this means an assignment aliases the stack instead of copying it, so pushes
		// through either reference are seen by both.
		return this;
	}

	@Override
	public final TsStack<TsObjectT> deepCopy() {
		final TsStack<TsObjectT> copy = new TsStack<>(elementType());
		for (final TsObjectT element : _delegate())
			((Deque) copy._delegate()).add(TsDeepCopyable.deepCopy(element));
		return copy;
	}

	@Override
	public final Archiver getArchiver() {
		return archiver;
	}

	@Override
	public final TsStackProperties properties() {
		return new TsStackProperties(this);
	}

	public final void push(final TsObjectT element) {
		_delegate().addFirst(_checkElementType(element));
	}

	@Override
	public final TsStack<TsObjectT> shallowCopy() {
		final TsStack<TsObjectT> copy = new TsStack<>(elementType());
		copy._delegate().addAll(_delegate());
		return copy;
	}

}

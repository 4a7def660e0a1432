/*
 * Queue of TsObject elements built on TsForwardingDeque. push appends at the tail after an element
 * type check, while the copies and the unarchiver fill the underlying deque directly through
 * _delegate. Assignment shares the same instance, and shallowCopy and deepCopy make new queues
 * with the same element type that share or deep-copy the elements. Archives use the nested
 * archiver, which reports id 46.
 */
package com.ixrevex.core.util;

import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.archiver.ExtensibleArchiver;
import com.ixrevex.core.lang.TsDeepCopyable;
import com.ixrevex.core.lang.TsObject;

import java.util.List;

public final class TsQueue<TsObjectT extends TsObject>
			extends TsForwardingDeque<TsObjectT> {

	private final static class TsQueueArchiver
							extends TsDequeArchiver<TsQueue<?>> {

		@Override
		public int getId() {
			
			return 46;
			
		}

		@Override
		protected ExtensibleArchiver<TsQueue<?>>.Unarchiver _newUnarchiver(final ArchiveReader reader) {

			return new Unarchiver(reader);

		}

		private final class Unarchiver
							extends TsCollectionArchiver<TsQueue<?>>.Unarchiver {

			protected Unarchiver(final ArchiveReader reader) {

				super(reader);

			}

			@Override
			protected final TsQueue<?> _build(
							final List<TsObject> elements,
							final Class<? extends TsObject> elementType
						) {

				final TsQueue<TsObject> queue =
					new TsQueue<>(
								elementType,
								elements.size()
							);

				// Elements are added straight to the deque in archived order, with no element type
				// check.
				queue._delegate().addAll(elements);

				return queue;

			}

		}

	}

	private final static class TsQueueProperties
								extends TsDequeProperties<TsQueue<?>> {

		public TsQueueProperties(final TsQueue<?> object) {

			super(object);

		}

	}

	public TsQueue(final Class<? extends TsObjectT> elementType) {

		super(elementType);

	}

	public TsQueue(
					final Class<? extends TsObjectT> elementType,
					final int initialCapacity
				) {

		super(elementType);

	}

	@Override
	public TsQueue<TsObjectT> copyOnAssignment() {

		// Assignment hands out this same instance, so both references see later pushes.
		return this;

	}

	@Override
	public TsQueue<TsObjectT> deepCopy() {

		final TsQueue<TsObjectT> copy =
			new TsQueue<>(elementType(), size());

		// Each element is deep copied and appended in iteration order, so the copy keeps the order
		// without sharing element objects.
		for (final TsObjectT element : _delegate()) {

			copy._delegate().add(
					(TsObjectT) TsDeepCopyable.deepCopy(element));

		}

		return copy;

	}

	@Override
	public final Archiver getArchiver() {

		return archiver;

	}

	public static Archiver getArchiverStatic() {

		return archiver;

	}

	@Override
	public TsQueueProperties properties() {

		// A fresh properties view over this queue is made on each call.
		return new TsQueueProperties(this);

	}

	/**
	 * Appends the element to the tail of the queue after checking its
	 * element type.
	 *
	 * @param e the element to enqueue.
	 *
	 */

	public final void push(final TsObjectT e) {

		_delegate().addLast(_checkElementType(e));

	}

	@Override
	public TsQueue<TsObjectT> shallowCopy() {

		final TsQueue<TsObjectT> copy =
			new TsQueue<>(elementType(), size());

		// The new deque holds the same element objects in the same order.
		copy._delegate().addAll(_delegate());

		return copy;

	}

	private final static Archiver archiver = new TsQueueArchiver();

}

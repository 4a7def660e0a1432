/*
 * Keeps a mutable, unordered collection of Ts objects in a SensitiveSet and makes it thread-safe:
 * each synchronized public method locks the list and forwards to a private unsynchronized
 * implementation, which owns the set and the element type. Copy operations wrap a fresh inner
 * implementation in a new outer list, so a copy never shares a monitor with its source. Encoding
 * and formatting first join every element into one value, then return a new one-element list whose
 * element type is TsObject. A nested archiver rebuilds a list from its archived elements, element
 * type and sensitivity.
 */
package com.ixrevex.core.util;

import com.google.common.base.Preconditions;
import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.archiver.ExtensibleArchiver;
import com.ixrevex.core.formatter.FormatterRegistry;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.Archivable;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsDeepCopyable;
import com.ixrevex.core.lang.TsEncodeable;
import com.ixrevex.core.lang.TsEncodeables;
import com.ixrevex.core.lang.TsFormattable;
import com.ixrevex.core.lang.TsFormattables;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVariableSubscriptList;
import com.ixrevex.core.lang.call.TsCallable;

import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

public final class TsMutableUnorderedList<TsObjectT extends TsObject>
				implements Archivable,
						   TsEncodeable,
						   TsFormattable,
						   TsMutableList<TsObjectT>,
						   TsUnorderedList<TsObjectT> {

	/**
	 * Properties view of a list whose mutable flag always reports true.
	 */
	public final static class TsMutableUnorderedListProperties<TsObjectT extends TsObject>
																	extends
																		TsUnorderedListProperties<
																				TsObjectT,
																				TsMutableUnorderedList<TsObjectT>> {

		public TsMutableUnorderedListProperties(
						final TsMutableUnorderedList<TsObjectT> object
					) {

			super(object);

		}

		@Override
		public final TsBoolean getMutable() {

			return TsBoolean.TRUE;

		}

	}

	/**
	 * Archiver that reports id 40 and rebuilds lists through its own Unarchiver.
	 */
	private static final class TsMutableUnorderedListArchiver
			extends TsUnorderedListArchiver<TsMutableUnorderedList<?>> {

		@Override
		public int getId() {

			return 40;

		}

		@Override
		protected ExtensibleArchiver<TsMutableUnorderedList<?>>.Unarchiver _newUnarchiver(final ArchiveReader reader) {

			return new Unarchiver(reader);

		}

		private final class Unarchiver
				extends TsListArchiver<TsMutableUnorderedList<?>>.Unarchiver {

			public Unarchiver(final ArchiveReader reader) {

				super(reader);

			}

			@Override
			protected TsMutableUnorderedList<?> _build(
							final List<TsObject> elements,
							final Class<? extends TsObject> elementType,
							final Sensitivity sensitivity
						) {

				// The archived elements go into a new set created with the archived sensitivity,
				// and that set becomes the rebuilt list's storage.
				final SensitiveSet<TsObject> set = SensitiveSets.create(
																   sensitivity
																);

				set.addAll(elements);

				return new TsMutableUnorderedList<>(elementType, set);

			}

		}

	}

	/**
	 * Holds the set and element type with no locking of its own; the outer class reaches it only
	 * through its synchronized methods or a fresh copy.
	 */
	private static final class UnsynchronizedImpl<TsObjectT extends TsObject>
			extends TsForwardingUnsynchronizedUnorderedList<TsObjectT>
			implements TsMutableList<TsObjectT>, TsUnorderedList<TsObjectT> {

		@Override
		public final boolean add(final TsObjectT e) {

			// The value returned by _checkElementType, not e itself, is what reaches the set.
			return _delegate().add(_checkElementType(e));

		}

		@Override
		public final boolean addAll(
							final Iterable<TsObjectT> elements
						) {

			/*
			 * Finally -- we have a real reason to use the '|=' operator!
			 */

			boolean result = false;

			// Each element goes through add so that each one is type-checked, and the result is
			// true if any single add reported a change. For example, adding a and b when a is
			// already stored gives false, then true, so the call returns true.
			for (final TsObjectT element : elements) {

				result |= add(element);

			}

			return result;

		}

		@Override
		public final void clear() {

			_delegate().clear();

		}

		@Override
		@SuppressWarnings("unchecked")
		public final <NewTsObjectT extends TsObjectT> void convert(
				final Class<NewTsObjectT> newElementType,
				final Sensitivity newSensitivity
			) {

			// When the type and sensitivity both match, there is nothing to rebuild.
			if (	newElementType.equals(elementType())
				&&	newSensitivity.equals(sensitivity())) {

				return;

			}

			// Only a move to the same type or a subtype is allowed; for example, a TsObject list
			// may become a TsString list, but not the reverse.
			if (!(elementType().isAssignableFrom(newElementType))) {

				throw new TsIllegalArgumentException(

							String.format(
									"new element type (%s) must be the same or "
								+	"a subclass of the existing element type "
								+	"(%s)",
									newElementType.getCanonicalName(),
									elementType().getCanonicalName()
								)

						);

			}

			// Every element is converted into a new set before anything is replaced, so if a
			// conversion throws, the list keeps its old set and element type.
			final SensitiveSet<NewTsObjectT> copy =
						SensitiveSets.create(
								newSensitivity
							);

			for (final TsObjectT element : _delegate()) {

				copy.add(
						(NewTsObjectT) element.to(newElementType)
					);

			}

			// The cast goes through the raw type because the new set's element type is a subtype
			// of the current one.
			_setDelegate((SensitiveSet<TsObjectT>) (SensitiveSet) copy);

			_setElementType(newElementType);

		}

		@Override
		public final UnsynchronizedImpl<TsObjectT> copyOnAssignment() {

			// Copy-on-assignment is answered by the outer class, which returns itself, so it is
			// rejected here.
			throw new UnsupportedOperationException();

		}

		@Override
		public final UnsynchronizedImpl<TsObjectT> deepCopy() {

			// Taking a shallow copy of the delegate and clearing it gives an empty set built from
			// the delegate; that set is then filled with a deep copy of each element.
			final SensitiveSet<TsObjectT> copy = _delegate().shallowCopy();

			copy.clear();

			for (final TsObjectT element : _delegate()) {

				copy.add(
						(TsObjectT) TsDeepCopyable.deepCopy(element)
					);

			}

			return new UnsynchronizedImpl<>(
							elementType(),
							copy
						);

		}

		@Override
		public final void forEach(
							final Consumer<? super TsObjectT> action
						) {

			_delegate().forEach(action);

		}

		@SuppressWarnings("unchecked")
		public final TsObject join() {

			// The empty case returns TsString.EMPTY, and the single-element case returns that
			// element unchanged rather than as a string.
			if (isEmpty()) {

				return TsString.EMPTY;

			}

			final Iterator<TsObjectT> i = _delegate().iterator();

			final TsObjectT firstElement = i.next();

			if (!(i.hasNext())) {

				return firstElement;

			}

			// With two or more elements, their string forms are joined with no separator, in the
			// set's iteration order. For example, elements "a" and "b" give "ab".
			final StringBuilder joinedStringBuilder = new StringBuilder();

			joinedStringBuilder.append(
								TsString.valueOf(firstElement)
									.asString());

			while (i.hasNext()) {

				joinedStringBuilder.append(
									TsString.valueOf(i.next())
										.asString());

			}

			return TsString.valueOf(
									joinedStringBuilder.toString()
								);

		}

		@Override
		public TsUnorderedListProperties<TsObjectT, ?> properties() {

			// Properties are built by the outer class, because the properties object wraps the
			// outer, synchronized list.
			throw new UnsupportedOperationException();

		}

		@Override
		public void removeEvery(final TsObjectT element) {

			_delegate().remove(element);

		}

		@Override
		@SuppressWarnings("unchecked")
		public final UnsynchronizedImpl<TsObjectT> shallowCopy() {

			return new UnsynchronizedImpl<>(
							elementType(),
							_delegate().shallowCopy()
						);

		}

		private UnsynchronizedImpl(
					final Class<? extends TsObjectT> elementType,
					final SensitiveSet<TsObjectT> set
				) {

			super(elementType, set);

		}

	}

	/**
	 * Starts empty, with a new set created for the given sensitivity.
	 */
	@SuppressWarnings("unchecked")
	public TsMutableUnorderedList(
					final Class<? extends TsObjectT> elementType,
					final Sensitivity sensitivity
				) {

		this(
		   (Class<? extends TsObjectT>) elementType,
		   SensitiveSets.create(sensitivity)
		);

	}

	private TsMutableUnorderedList(
						final Class<? extends TsObjectT> elementType,
						final SensitiveSet<TsObjectT> set
					) {

		this(
		   new UnsynchronizedImpl<>(
					 	  elementType,
					 	  set
					   )
		   );

	}

	private TsMutableUnorderedList(
						final UnsynchronizedImpl<TsObjectT> impl
					) {

		// A null implementation is rejected here, so every other method can use _impl without a
		// check.
		_impl = Preconditions.checkNotNull(impl);

	}

	@Override
	public final synchronized boolean add(final TsObjectT element) {

		return _impl.add(element);

	}

	@Override
	public final synchronized boolean addAll(
						final Iterable<TsObjectT> elements
					) {

		return _impl.addAll(elements);

	}

	@Override
	public final Iterable<TsObjectT> asIterable() {

		return _impl.asIterable();

	}

	@Override
	public final synchronized void clear() {

		_impl.clear();

	}

	@Override
	public final synchronized boolean contains(
						final TsObjectT element
					) {

		return _impl.contains(element);

	}

	@Override
	public final synchronized <NewTsObjectT extends TsObjectT> void convert(
						final Class<NewTsObjectT> newElementType,
						final Sensitivity newSensitivity
					) {

		_impl.convert(
						newElementType,
						newSensitivity
					);

	}

	/**
	 * Assignment shares this one instance, so a change made through either name is visible through
	 * both.
	 */
	@Override
	public final synchronized TsMutableUnorderedList<TsObjectT> copyOnAssignment() {

		return this;

	}

	@Override
	@SuppressWarnings("unchecked")
	public final synchronized TsMutableUnorderedList<TsObjectT> deepCopy() {

		// The deep copy gets its own outer wrapper and therefore its own monitor.
		return
			new TsMutableUnorderedList<>(
					_impl.deepCopy()
				);

	}

	@Override
	public final synchronized Class<? extends TsObjectT> elementType() {

		return _impl.elementType();

	}

	@Override
	@SuppressWarnings("unchecked")
	public final synchronized TsResults encode(
						final TsString encoding,
						final TsInterpreter interpreter
					) {

		/*
		 * WARNING!
		 *
		 * This method MUST encode the flattened list and MUST NOT encode each
		 * individual element.
		 */

		final SensitiveSet<TsObject> copy =
			(SensitiveSet<TsObject>) (SensitiveSet) _impl._delegate()
			.shallowCopy();

		copy.clear();

		// The joined value is encoded, the encoder's results are joined again, and that single
		// value becomes the only element of the returned list.
		copy.add(
			TsEncodeables
				.encode(
						_impl.join(),
						encoding,
						interpreter)
				.join());

		return
			TsResults.of(
					new TsMutableUnorderedList(
								TsObject.class,
								copy
							)
				);

	}

	@Override
	public final boolean equals(final Object obj) {

		if (obj == this) {

			return true;

		}

		// Only another TsMutableUnorderedList can be equal; the two snapshots are compared through
		// the inner implementation's equals.
		if (obj instanceof TsMutableUnorderedList) {

			final TsMutableUnorderedList<TsObject> other =
				(TsMutableUnorderedList<TsObject>) obj;

			// Each list is copied while holding only its own monitor, and the copies are compared
			// with no monitor held.
			return shallowCopy()._impl.equals(
								other.shallowCopy()._impl
							);

		}

		return false;

	}

	@Override
	public final void forEach(
						final Consumer<? super TsObjectT> action
					) {

		// The lock is held for the whole traversal, so the action runs under this list's monitor.
		// Because Java monitors are reentrant, the action may call back into this list on the same
		// thread.
		synchronized (this) {

			_impl.forEach(action);

		}

	}

	@Override
	public final synchronized TsObject format(
						final TsCallable formatter,
						final TsInterpreter interpreter
					) {

		// Both interpreter-based overloads apply the default formatting to the whole list.
		return TsFormattables
				.formatDefault(
						this,
						formatter,
						interpreter
					);

	}

	@Override
	public final synchronized TsObject format(
						final TsObject format,
						final TsInterpreter interpreter
					) {

		return TsFormattables
				.formatDefault(
						this,
						format,
						interpreter
					);

	}

	@Override
	@SuppressWarnings("unchecked")
	public final synchronized TsMutableUnorderedList<TsObject> format(
						final TsString format,
						final FormatterRegistry formatterRegistry
					) {

		// As in encode, the result is a new list whose only element is the formatted join of all
		// elements.
		final SensitiveSet<TsObject> copy =
			(SensitiveSet<TsObject>) (SensitiveSet) _impl._delegate()
			.shallowCopy();

		copy.clear();

		copy.add(
			TsFormattables
				.format(
						_impl.join(),
						format,
						formatterRegistry)
		);

		return
			new TsMutableUnorderedList<>(
					TsObject.class,
					copy
				);

	}

	@Override
	public final Archiver getArchiver() {

		return archiver;

	}

	@Override
	public final synchronized TsObject getSubscripts(
							final TsInterpreter interpreter,
							final TsVariableSubscriptList subscripts
						)
						throws SubscriptsOutOfBoundsException {

		// Only the wildcard subscript is accepted, and it returns a deep copy, so changes to the
		// result do not reach this list; any other subscript throws.
		if (subscripts.equals(TsVariableSubscriptList.WILDCARD)) {

			return deepCopy();

		} else {

			throw new SubscriptsOutOfBoundsException(subscripts);

		}

	}

	@Override
	public final synchronized int hashCode() {

		return _impl.hashCode();

	}

	@Override
	public final synchronized boolean isEmpty() {

		return _impl.isEmpty();

	}

	/**
	 * Gives callers without an instance the same shared archiver that getArchiver returns.
	 */
	public static Archiver getArchiverStatic() {

		return archiver;

	}

	@Override
	public final synchronized TsUnorderedListProperties<TsObjectT, ?> properties() {

		// Each call builds a new properties object wrapping this list.
		return new TsMutableUnorderedListProperties<>(this);

	}

	@Override
	public final synchronized void removeEvery(final TsObjectT element) {

		_impl.removeEvery(element);

	}

	@Override
	public final synchronized Sensitivity sensitivity() {

		return _impl.sensitivity();

	}

	@Override
	public final synchronized TsMutableUnorderedList<TsObjectT> shallowCopy() {

		return new TsMutableUnorderedList<>(
							_impl.shallowCopy()
						);

	}

	@Override
	public final synchronized int size() {

		return _impl.size();

	}

	/**
	 * The only per-instance state; every access to it that changes the list happens under this
	 * list's monitor.
	 */
	private final UnsynchronizedImpl<TsObjectT> _impl;

	/**
	 * A single archiver instance is shared by every list of this class.
	 */
	private final static Archiver archiver =
		new TsMutableUnorderedListArchiver();

}

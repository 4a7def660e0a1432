/*
 * An immutable ordered list of subscript values, backed by a Guava ImmutableList that the
 * forwarding base class reads through _delegate. Its properties report it as not mutable. It has
 * no flags and no default subscript, and it compares case- and type-sensitively. Assignment hands
 * back the same instance because the contents cannot change. A shallow copy puts the same element
 * objects into a new list, while a deep copy deep-copies each element. The EMPTY and WILDCARD
 * constants are shared instances.
 */
package com.ixrevex.core.lang;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsForwardingUnsynchronizedOrderedList;
import com.ixrevex.core.util.TsOrderedList;
import com.ixrevex.core.util.TsOrderedListProperties;

import java.util.List;

/**
 * A list of subscripts.
 */
public final class TsVariableSubscriptList
		extends TsForwardingUnsynchronizedOrderedList<TsObject> {
	public static final class TsVariableSubscriptListProperties
			extends TsOrderedListProperties<TsObject, TsVariableSubscriptList> {
		public TsVariableSubscriptListProperties(final TsVariableSubscriptList object) {
			super(object);
		}

		@Override
		public final TsBoolean getMutable() {
			return TsBoolean.FALSE;
		}
	}

	public static TsVariableSubscriptList copyOf(final Iterable<? extends TsObject> other) {
		// ImmutableList.copyOf rejects null elements with NullPointerException, so every stored
		// subscript is non-null.
		return new TsVariableSubscriptList(ImmutableList.copyOf(other));
	}

	public static TsVariableSubscriptList of() {
		// Every call returns the one shared empty instance rather than a new list.
		return EMPTY;
	}

	public static TsVariableSubscriptList of(final TsObject element) {
		return new TsVariableSubscriptList(ImmutableList.of(element));
	}


	public static TsVariableSubscriptList of(final TsObject element1, final TsObject element2) {
		return new TsVariableSubscriptList(ImmutableList.of(element1, element2));
	}


	public TsVariableSubscriptList(final ImmutableList<TsObject> list) {
		this.list = Preconditions.checkNotNull(list);
	}

	@Override
	public TsVariableSubscriptList copyOnAssignment() {
		// Sharing is possible only because the backing list is immutable, so no holder can change
		// what another sees.
		return this;
	}

	@Override
	public TsVariableSubscriptList deepCopy() {
		ImmutableList.Builder<TsObject> copyBuilder = ImmutableList.builder();
		for (final TsObject element : list) {
			// The static TsDeepCopyable helper copies each element, so nested subscript objects
			// are not shared with the original.
			copyBuilder.add(TsDeepCopyable.deepCopy(element));
		}
		return new TsVariableSubscriptList(copyBuilder.build());
	}

	@Override
	public final Optional<TsInterpretable> defaultSubscriptInterpretable() {
		return Optional.absent();
	}

	@Override
	public Optional<TsObject> defaultSubscriptValue() {
		return Optional.absent();
	}

	@Override
	public Class<? extends TsObject> elementType() {
		return TsObject.class;
	}

	@Override
	public ImmutableSet<TsOrderedList.Flag> flags() {
		return ImmutableSet.of();
	}

	@Override
	public TsOrderedListProperties<TsObject, TsVariableSubscriptList> properties() {
		return new TsVariableSubscriptListProperties(this);
	}

	@Override
	public Sensitivity sensitivity() {
		return Sensitivity.CASE_AND_TYPE_SENSITIVE;
	}

	@Override
	public TsVariableSubscriptList shallowCopy() {
		ImmutableList.Builder<TsObject> copyBuilder = ImmutableList.builder();
		copyBuilder.addAll(list);
		// The new list holds the same element objects as this one, so only the wrapper is new.
		return new TsVariableSubscriptList(copyBuilder.build());
	}

	@Override
	protected List<TsObject> _delegate() {
		return list;
	}

	private final ImmutableList<TsObject> list;

	// Common constants.
	private static final TsVariableSubscriptList EMPTY;
	/**
	 * A one-element list holding the string "*", built once and shared.
	 */
	public static final TsVariableSubscriptList WILDCARD;

	static {
		EMPTY = new TsVariableSubscriptList(ImmutableList.of());
		WILDCARD = of(TsString.valueOf("*"));
	}
}

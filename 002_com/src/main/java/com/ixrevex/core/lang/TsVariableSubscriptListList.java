/*
 * An immutable list of subscript lists, so a variable such as x[1,2][3] holds two inner lists. It
 * is backed by a Guava ImmutableList read through _delegate. Like its inner lists, it reports
 * itself as not mutable, has no flags or default subscript, and is case- and type-sensitive.
 * Assignment returns the same instance. A shallow copy shares the inner list objects, while a deep
 * copy recurses through both levels.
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
 * A list of subscript lists.
 */
public final class TsVariableSubscriptListList
		extends TsForwardingUnsynchronizedOrderedList<TsVariableSubscriptList> {
	public static final class TsVariableSubscriptListListProperties
			extends TsOrderedListProperties<TsVariableSubscriptList, TsVariableSubscriptListList> {
		public TsVariableSubscriptListListProperties(final TsVariableSubscriptListList object) {
			super(object);
		}

		@Override
		public final TsBoolean getMutable() {
			return TsBoolean.FALSE;
		}
	}

	public static TsVariableSubscriptListList copyOf(final Iterable<? extends Iterable<TsObject>> other) {
		// Each inner iterable is copied into a new TsVariableSubscriptList, so [[1,2],[]] yields
		// two lists, the second a new empty one rather than the shared EMPTY constant.
		ImmutableList.Builder<TsVariableSubscriptList> builder = ImmutableList.builder();
		for (final Iterable<TsObject> otherSub : other) {
			builder.add(TsVariableSubscriptList.copyOf(otherSub));
		}
		return new TsVariableSubscriptListList(builder.build());
	}

	public static TsVariableSubscriptListList of() {
		// Returns the shared empty instance, which callers can also reach through
		// TsVariableSubscriptList-free variables with no subscripts.
		return EMPTY;
	}

	public static TsVariableSubscriptListList of(final TsVariableSubscriptList element) {
		return new TsVariableSubscriptListList(ImmutableList.of(element));
	}

	public TsVariableSubscriptListList(final ImmutableList<TsVariableSubscriptList> list) {
		this.list = Preconditions.checkNotNull(list);
	}

	@Override
	public TsVariableSubscriptListList copyOnAssignment() {
		// Returning this is only sound because neither this list nor its inner lists can be
		// changed.
		return this;
	}

	@Override
	public TsVariableSubscriptListList deepCopy() {
		ImmutableList.Builder<TsVariableSubscriptList> copyBuilder = ImmutableList.builder();
		for (final TsVariableSubscriptList element : list) {
			// Each inner list deep-copies its own elements, so the copy shares no subscript
			// objects with the original at either level.
			copyBuilder.add(element.deepCopy());
		}
		return new TsVariableSubscriptListList(copyBuilder.build());
	}

	@Override
	public Optional<TsInterpretable> defaultSubscriptInterpretable() {
		return Optional.absent();
	}

	@Override
	public Optional<TsVariableSubscriptList> defaultSubscriptValue() {
		return Optional.absent();
	}

	@Override
	public Class<? extends TsVariableSubscriptList> elementType() {
		return TsVariableSubscriptList.class;
	}

	@Override
	public ImmutableSet<TsOrderedList.Flag> flags() {
		return ImmutableSet.of();
	}

	@Override
	public TsOrderedListProperties<TsVariableSubscriptList, TsVariableSubscriptListList> properties() {
		return new TsVariableSubscriptListListProperties(this);
	}

	@Override
	public Sensitivity sensitivity() {
		return Sensitivity.CASE_AND_TYPE_SENSITIVE;
	}

	@Override
	public TsVariableSubscriptListList shallowCopy() {
		ImmutableList.Builder<TsVariableSubscriptList> copyBuilder = ImmutableList.builder();
		copyBuilder.addAll(list);
		// Only the outer list is new, and the inner subscript-list objects are the same ones held
		// by this list.
		return new TsVariableSubscriptListList(copyBuilder.build());
	}

	@Override
	protected List<TsVariableSubscriptList> _delegate() {
		return list;
	}

	private final ImmutableList<TsVariableSubscriptList> list;

	/**
	 * Created once in the static block and handed out by of().
	 */
	private static final TsVariableSubscriptListList EMPTY;

	static {
		EMPTY = new TsVariableSubscriptListList(ImmutableList.of());
	}
	}

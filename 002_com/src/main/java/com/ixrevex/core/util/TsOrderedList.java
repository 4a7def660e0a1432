/*
 * Contract for lists with positional access: get by index, indexOf from a start index, and
 * startsWith and endsWith checks. It also covers join into one value, a set of flags, and an
 * optional default for subscripts given either as an interpretable or as a stored value. The copy
 * and properties methods narrow their return types to the ordered forms.
 */
package com.ixrevex.core.util;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.lang.TsObject;

public interface TsOrderedList<TsObjectT extends TsObject>
							extends TsList<TsObjectT> {

	public enum Flag {

		UNIQUE_ELEMENTS

	}

	/**
	 * Ready-made immutable flag sets, either empty or holding UNIQUE_ELEMENTS; the private
	 * constructor prevents instances.
	 */
	public final static class Flags {

		public final static ImmutableSet<Flag> NONE =
			ImmutableSet.of();

		public final static ImmutableSet<Flag> UNIQUE_ELEMENTS =
				ImmutableSet.of(Flag.UNIQUE_ELEMENTS);

		private Flags() {}

	}

	@Override
	public TsOrderedList<TsObjectT> copyOnAssignment();

	@Override
	public TsOrderedList<TsObjectT> deepCopy();

	public boolean endsWith(TsObjectT element);

	public ImmutableSet<Flag> flags();

	public Optional<TsInterpretable> defaultSubscriptInterpretable();

	public Optional<TsObjectT> defaultSubscriptValue();

	public TsObjectT get(int index);

	public int indexOf(TsObjectT element, int fromIndex);

	public TsObject join();

	@Override
	public TsOrderedListProperties<TsObjectT, ?> properties();

	@Override
	public TsOrderedList<TsObjectT> shallowCopy();

	public boolean startsWith(TsObjectT element);

}

package com.ixrevex.core.lang.call;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;

/**
 * A CallExpr where we know which Callable and overload to call.
 *
 */
public class TsMatchedCall extends TsAbstractCall {

	/**
	 * constructor.
	 *
	 * @param actualParameters
	 *            -- the actual parameters of this call
	 * @param callable
	 *            -- the TsCallable to be called.
	 * @param overloadMatch
	 *            -- the resolved overload match
	 */
	public TsMatchedCall(final ImmutableList<TsActualParameter> actualParameters, final TsCallable callable,
			final OverloadMatch overloadMatch) {
		// The overload has already been chosen, so evaluation does no further resolution.
		super(actualParameters, callable);
		this.overloadMatch = Preconditions.checkNotNull(overloadMatch);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof TsMatchedCall)) {
			return false;
		}
		final TsMatchedCall other = (TsMatchedCall) obj;
		// Equality and hash use only the overload match; the actual parameters and callable from
		// the base class are not compared.
		if (!overloadMatch.equals(other.overloadMatch)) {
			return false;
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final TsResults eval(final TsInterpreter interpreter) {
		// A new CallState is built on every evaluation, so no call state is shared between calls.
		return overloadMatch.getOverload().call(getCallable(), overloadMatch,
				new CallState(getActualParameters(), interpreter));
	}

	/** @return the OverloadMatch */
	public OverloadMatch getOverloadMatch() {
		return overloadMatch;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		return overloadMatch.hashCode();
	}

	/**
	 * the overload that is chosen.
	 */
	private final OverloadMatch overloadMatch;

}

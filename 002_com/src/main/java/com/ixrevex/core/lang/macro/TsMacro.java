/*
 * Represents a TML macro as one overload that holds its block, formal parameters and return type
 * and refers back to this macro. Assignment and deep copy return the same instance. It defines no
 * equals or hashCode of its own and does not implement Archivable, unlike TsFunction.
 */
package com.ixrevex.core.lang.macro;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.lang.TsAssignmentCopyable;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsDeepCopyable;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsReturnType;
import com.ixrevex.core.lang.call.TsSingleOverloadCallable;

/**
 * A TML macro. To execute a TML macro reference, it must be invoked.
 */
public class TsMacro extends TsSingleOverloadCallable<TsMacroOverload> implements TsAssignmentCopyable, TsDeepCopyable {
	private final TsMacroOverload overload;
	
	public TsMacro(
		final TsBlock block,
		final ImmutableList<TsFormalParameter<?>> formalParameters,
		final TsReturnType returnType
		) {
		// Passes this during construction; TsMacroOverload's constructor only null-checks and
		// stores it.
		overload = new TsMacroOverload(
			block,
			formalParameters,
			this,
			returnType
			);
	}
	
	@Override
	public TsMacro copyOnAssignment() {
		return this;
	}

	@Override
	public TsMacro deepCopy() {
		return this;
	}
	
	@Override
	public TsMacroOverload getOverload() {
		return overload;
	}
	
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).addValue(overload).toString();
	}
}

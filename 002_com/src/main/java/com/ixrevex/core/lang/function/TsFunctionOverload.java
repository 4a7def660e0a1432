/*
 * Holds the body, formal parameters and return type of one function, and runs calls of it. Each
 * call has the interpreter evaluate a new function call scope. Opening that scope binds "this" to
 * the owning function. Evaluating it delegates to _evalCallBlock with the actual arguments, the
 * caller scope stack and the call state. Equality compares block, parameters and return type, but
 * not the owning function.
 */
package com.ixrevex.core.lang.function;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.CallState;
import com.ixrevex.core.lang.call.TsCallOverload;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsReturnType;

/**
 * A TML function overload. This is the actual implementation of a function call.
 */
public final class TsFunctionOverload extends TsCallOverload {
	private final TsBlock block;
	private final ImmutableList<TsFormalParameter<?>> formalParameters;
	/**
	 * The owning function, handed to each call scope and bound as "this" inside the call.
	 */
	private final TsFunction function;
	private final TsReturnType returnType;
	
	/**
	 * Package-private; TsFunction calls it while still constructing itself and passes itself in.
	 */
	TsFunctionOverload(
		final TsBlock block,
		final ImmutableList<TsFormalParameter<?>> formalParameters,
		final TsFunction function,
		final TsReturnType returnType
		) {
		this.block = Preconditions.checkNotNull(block);
		this.formalParameters = Preconditions.checkNotNull(formalParameters);
		this.function = Preconditions.checkNotNull(function);
		this.returnType = Preconditions.checkNotNull(returnType);
	}
	
	@Override
	public TsResults _call(final CallState state, final ImmutableList<TsObject> actualParameterValues) {
		// An anonymous scope is built per call, so _eval can capture this call's argument list and
		// state.
		return state.getInterpreter().eval(new TsFunctionCallScope(actualParameterValues, function, state.getInterpreter()) {
			@Override
			protected TsResults _eval(final TsInterpreter interpreter) {
				return _evalCallBlock(
					actualParameterValues,
					getCallerScopeStack(),
					state
					);
			}

			// Binds the owning function, not this overload, so the body refers to the function
			// value it was called through.
			@Override
			protected void _open(final TsInterpreter interpreter) {
				// Bind "this".
				bind(TsString.valueOf("this"), TsFunctionOverload.this.function);
			}
		});
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		
		if (obj == null) {
			return false;
		}
		
		if (!(obj instanceof TsFunctionOverload)) {
			return false;
		}
		
		final TsFunctionOverload other = (TsFunctionOverload)obj;
		if (!block.equals(other.block)) {
			return false;
		}
		
		if (!formalParameters.equals(other.formalParameters)) {
			return false;
		}
		
		if (!returnType.equals(other.returnType)) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public TsBlock getBlock() {
		return block;
	}
	
	@Override
	public ImmutableList<TsFormalParameter<?>> getFormalParameters() {
		return formalParameters;
	}

	@Override
	public TsReturnType getReturnType() {
		return returnType;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		
		int result = 1;
		// The return type is left out of the hash. Objects that are equal still share block and
		// parameters, so their hashes still match.
		result = prime * result + block.hashCode();
		result = prime * result + formalParameters.hashCode();
		
		return result;
	}
	
	@Override
	public String toString() {
		// The block is omitted from the string form; only parameters and return type are shown.
		return MoreObjects.toStringHelper(this)
			.add("formalParameters", formalParameters)
			.add("returnType", returnType)
			.toString();
	}
}

/*
 * Runs a macro call. It freezes the caller scope stack, then evaluates a new macro scope in which
 * the arguments are bound and the macro block is evaluated. A ReturnException from the block
 * supplies the results instead of propagating. _processResults then turns those results into the
 * call's outcome, using the arguments, the call state and the frozen caller stack. Equality and
 * hash code follow the same block, parameter and return-type rules as the function overload.
 */
package com.ixrevex.core.lang.macro;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.control_flow.ReturnException;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.call.CallState;
import com.ixrevex.core.lang.call.TsCallOverload;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsReturnType;

/**
 * A TML macro overload. This is the actual implementation of a macro call.
 */
public final class TsMacroOverload extends TsCallOverload {
	private final TsBlock block;
	private final ImmutableList<TsFormalParameter<?>> formalParameters;
	/**
	 * The owning macro, handed to each TsMacroScope created by _call.
	 */
	private final TsMacro macro;
	private final TsReturnType returnType;
	
	public TsMacroOverload(
		final TsBlock block,
		final ImmutableList<TsFormalParameter<?>> formalParameters,
		final TsMacro macro,
		final TsReturnType returnType
		) {
		this.block = Preconditions.checkNotNull(block);
		this.formalParameters = Preconditions.checkNotNull(formalParameters);
		this.macro = Preconditions.checkNotNull(macro);
		this.returnType = Preconditions.checkNotNull(returnType);
	}
	
	/**
	 * The caller stack is frozen before the macro scope is pushed by eval, so the snapshot
	 * reflects the caller's scopes and not the macro's.
	 */
	@Override
	public TsResults _call(final CallState state, final ImmutableList<TsObject> actualParameterValues) {
		//
		// Cache caller scope.
		//
		
		final ScopeStack callerScopeStack = state.getInterpreter().getCurrentScopeStack().freeze();
		
		//
		// Execute the macro.
		//
		
		return state.getInterpreter().eval(new TsMacroScope(
			actualParameterValues,
			macro)
		{
			@Override
			protected TsResults _eval(final TsInterpreter interpreter) {
				// Arguments are bound before the block runs, so the body can use them as
				// variables.
				_bindParametersToCurrentScope(actualParameterValues, interpreter);
				
				TsResults results;
				// A return statement in the body surfaces as ReturnException. Catching it lets an
				// early return end the macro normally with its returned results.
				try {
					results = state.getInterpreter().eval(getBlock());
				} catch (final ReturnException e) {
					//
					// That's fine.
					//
					
					results = e.getReturnResults();
				}
				
				// Normal completion and early return both reach this point, so results are
				// processed the same way either way.
				return _processResults(
					actualParameterValues,
					state,
					callerScopeStack,
					results
					);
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
		
		if (!(obj instanceof TsMacroOverload)) {
			return false;
		}
		
		final TsMacroOverload other = (TsMacroOverload)obj;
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
		// As in the function overload, the return type is left out of the hash; equal objects
		// still share block and parameters.
		result = prime * result + block.hashCode();
		result = prime * result + formalParameters.hashCode();
		
		return result;
	}
	
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
			.add("formalParameters", formalParameters)
			.add("returnType", returnType)
			.toString();
	}
}

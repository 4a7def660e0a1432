/*
 * Defines the branchtarget tag, which evaluates its block and recovers from branches raised inside
 * it. A BranchException with no document name is resolved by BranchHandler against the tag's block
 * and the exception's target name. When a target call is found, the results accumulated before the
 * branch and the target's own results are joined into one results list by a TsResultsAccumulator
 * evaluated through the interpreter. Branches that name a document, or whose target cannot be
 * resolved, are rethrown unchanged to outer callers.
 */
package com.ixrevex.taf.tag.taf;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.control_flow.BranchException;
import com.ixrevex.core.interpreter.control_flow.BranchHandler;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsResultsAccumulator;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.CallState;
import com.ixrevex.core.lang.call.TsBlockFormalParameter;
import com.ixrevex.core.lang.call.TsCall;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.call.TsInterpreterFormalParameter;
import com.ixrevex.core.lang.call.TsMultiReturnType;
import com.ixrevex.core.lang.call.TsOverload;
import com.ixrevex.core.lang.call.TsReturnType;
import com.ixrevex.core.lang.tml.TsSingleVersionTag;
import com.ixrevex.core.util.Preconditions;
import com.ixrevex.taf.TafLogMarkers;

final class BranchTarget extends TsSingleVersionTag {
	
	/**
	 * <p>Constructs a new object of the <code>branchtarget</code> tag.</p>
	 */
	BranchTarget() {
		super(TafLogMarkers.BRANCHTARGET);
	}

	@Override
	public final TsOverload getOverload() {
		return impl;
	}

	private final class Impl extends TsOverload {

		/**
		 * <p>Evaluates a block and returns its results.</p>
		 * 
		 * <p>If the block branches to a target in the same document that can be
		 * resolved, the results accumulated before the branch are followed by the
		 * target's results.</p>
		 * 
		 * @return results
		 * @throws BranchException if the branch names a document or its target
		 * 		cannot be resolved.
		 */
		@Override
		public TsResults _call(
				final CallState callState,
				final ImmutableList<TsObject> actualParameterValues) {
			
			// Positions 0 to 2 follow the order of formalParameters below: interpreter, name,
			// block.
			final TsInterpreter interpreter = (TsInterpreter)actualParameterValues.get(0);
			final TsString name = (TsString)actualParameterValues.get(1);
			final TsBlock _block = (TsBlock)actualParameterValues.get(2);
			
			// The name is checked for blankness before the block is evaluated, so a blank name
			// fails without running the block.
			Preconditions.checkNotBlank(name);
				
			try {
				return interpreter.eval(_block);
			} catch (BranchException e) {
				// Only branches within the same document are handled here; one that names a
				// document is left for outer handlers.
				if (e.getDocumentName().isPresent()) {
					throw e;
				}
				// The target is looked up with this tag's block as the starting point, using the
				// name carried by the exception.
				final Optional<TsCall> branchTarget = BranchHandler.getInstance().resolveBranchTarget(
						interpreter,
						_block,
						e.getTargetName());
				if (branchTarget.isPresent()) {
					//
					// Chain parent call's results.
					//
					return interpreter.eval(new TsResultsAccumulator() {
						
						@Override
						public String getProfileKey() {
							// The key extends this tag's own profile key, so time spent chaining
							// results is reported separately from the tag itself.
							return BranchTarget.this.getProfileKey() + " results builder";
						}

						@Override
						protected void _eval(
								final TsInterpreter interpreter,
								final TsResults.Builder results) {
							
							// Order matters: results produced before the branch come first,
							// followed by those of the resolved target call.
							results.addAll(e.getAccumulatedResults());
							results.addAll(interpreter.eval(branchTarget.get()));
						}						
					});
				} else {
					// With no resolvable target, the original exception propagates with its
					// accumulated results intact.
					throw e;
				}
			}
		}

		@Override
		public ImmutableList<TsFormalParameter<?>> getFormalParameters() {
			return formalParameters;
		}

		@Override
		public TsReturnType getReturnType() {
			return TsMultiReturnType.getInstance();
		}
		
		private final ImmutableList<TsFormalParameter<?>> formalParameters =
				ImmutableList.<TsFormalParameter<?>>builder()
					.add(TsInterpreterFormalParameter.getInstance())
					.add(new TsGenericFormalParameter(TsString.class, TsString.valueOf("name")))
					.add(TsBlockFormalParameter.REQUIRED)
					.build();
	}
	
	private final Impl impl = new Impl();
}

/*
 * Defines the action tag. Its one overload reads a fixed, positional argument list: the
 * interpreter, a required id, an optional dsid, three optional lazy output values and a required
 * block. It packs these into a TsAction and evaluates that action inside a TsActionScope through
 * the interpreter, returning the interpreter's results unchanged. The formal parameter list and
 * the reads in _call must stay in the same order, since values are taken by index and then cast.
 */
package com.ixrevex.taf.tag.taf;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.CallState;
import com.ixrevex.core.lang.call.TsBlockFormalParameter;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.call.TsInterpreterFormalParameter;
import com.ixrevex.core.lang.call.TsMissingActualParameterValue;
import com.ixrevex.core.lang.call.TsMultiReturnType;
import com.ixrevex.core.lang.call.TsOverload;
import com.ixrevex.core.lang.call.TsReturnType;
import com.ixrevex.core.lang.taf.TsAction;
import com.ixrevex.core.lang.taf.TsActionScope;
import com.ixrevex.core.lang.tml.TsSingleVersionTag;
import com.ixrevex.core.util.logging.CoreLogMarkers;

final class Action extends TsSingleVersionTag {
	
	Action() {
		super(CoreLogMarkers.ACTION);
	}

	@Override
	public TsOverload getOverload() {
		return impl;
	}

	private final class Impl extends TsOverload {
		
		@Override
		public TsResults _call(final CallState state, final ImmutableList<TsObject> actualParameterValues) {
			// The index moves forward one slot per formal parameter, in the order
			// __newFormalParameters adds them. Reordering either side breaks the casts that
			// follow.
			int actualParameterValueI = 0;
			
			final TsInterpreter interpreter = (TsInterpreter)actualParameterValues.get(actualParameterValueI);
			actualParameterValueI++;

			final TsString id = (TsString)actualParameterValues.get(actualParameterValueI);
			actualParameterValueI++;

			// An optional argument the caller left out still fills its slot, as a
			// TsMissingActualParameterValue, so the index stays aligned. Such a placeholder
			// becomes Optional.absent().
			final Optional<TsString> dsid = (!(actualParameterValues.get(actualParameterValueI) instanceof TsMissingActualParameterValue)
					? Optional.of((TsString)actualParameterValues.get(actualParameterValueI)) : Optional.absent());
			actualParameterValueI++;

			// The three output values are kept as TsObject without a cast, because their formal
			// type is TsObject.
			final Optional<TsObject> errorOutput = (!(actualParameterValues.get(actualParameterValueI) instanceof TsMissingActualParameterValue)
					? Optional.of(actualParameterValues.get(actualParameterValueI)) : Optional.absent());
			actualParameterValueI++;

			final Optional<TsObject> noResultsOutput = (!(actualParameterValues.get(actualParameterValueI) instanceof TsMissingActualParameterValue)
					? Optional.of(actualParameterValues.get(actualParameterValueI)) : Optional.absent());
			actualParameterValueI++;

			final Optional<TsObject> resultsOutput = (!(actualParameterValues.get(actualParameterValueI) instanceof TsMissingActualParameterValue)
					? Optional.of(actualParameterValues.get(actualParameterValueI)) : Optional.absent());
			actualParameterValueI++;
			
			// The block is the last slot, index 6, so the index is not advanced again.
			final TsBlock block = (TsBlock)actualParameterValues.get(actualParameterValueI);
			
			// The TsAction constructor takes its arguments in a different order from the formal
			// parameters (block, dsid, errorOutput, id, noResultsOutput, resultsOutput), so they
			// must be matched by name, not position.
			return interpreter.eval(new TsActionScope(new TsAction(block, dsid, errorOutput, id, noResultsOutput, resultsOutput)));
		}

		@Override
		public ImmutableList<TsFormalParameter<?>> getFormalParameters() {
			return formalParameters;
		}
		
		@Override
		public TsReturnType getReturnType() {
			return TsMultiReturnType.getInstance();
		}
		
		/**
		 * Builds the signature that _call reads by index. The interpreter comes first, then id,
		 * then optional dsid, then the three outputs flagged LAZY and OPTIONAL, and the required
		 * block last.
		 */
		private ImmutableList<TsFormalParameter<?>> __newFormalParameters() {
			ImmutableList.Builder<TsFormalParameter<?>> builder = ImmutableList.builder();
			
			builder = builder.add(TsInterpreterFormalParameter.getInstance());
			builder = builder.add(new TsGenericFormalParameter(TsString.class, TsString.valueOf("id")));
			builder.add(new TsGenericFormalParameter(TsString.class, TsString.valueOf("dsid"), TsGenericFormalParameter.FLAGS_OPTIONAL));
			builder.add(new TsGenericFormalParameter(TsObject.class, TsString.valueOf("erroroutput"), ImmutableSet.of(TsGenericFormalParameter.Flag.LAZY, TsGenericFormalParameter.Flag.OPTIONAL)));
			builder.add(new TsGenericFormalParameter(TsObject.class, TsString.valueOf("noresultsoutput"), ImmutableSet.of(TsGenericFormalParameter.Flag.LAZY, TsGenericFormalParameter.Flag.OPTIONAL)));
			builder.add(new TsGenericFormalParameter(TsObject.class, TsString.valueOf("resultsoutput"), ImmutableSet.of(TsGenericFormalParameter.Flag.LAZY, TsGenericFormalParameter.Flag.OPTIONAL)));
			builder.add(TsBlockFormalParameter.REQUIRED);
			
			return builder.build();
		}
		
		/**
		 * Built once per Impl instance, as a field initializer when Impl is constructed, and
		 * shared by every call.
		 */
		private final ImmutableList<TsFormalParameter<?>> formalParameters = __newFormalParameters();
	}
	
	private final Impl impl = new Impl();
	
}

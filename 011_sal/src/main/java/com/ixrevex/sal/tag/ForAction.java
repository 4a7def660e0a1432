/*
 * Runs a block as a counted loop: start, stop and step are converted to ints with defaults of 1, 0
 * and 1, the step is signed by direction, and a TsForLoopScope subclass evaluated by the
 * interpreter drives the iterations. When loopVariable is given, each index the scope sets is also
 * bound to that variable in the current scope stack, and the block's results are returned as
 * multiple values.
 */
package com.ixrevex.sal.tag;

import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.TsForLoopScope;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.native_.annotation.Block;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.MultiReturn;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.sal.SalLogMarkers;

import javax.annotation.Nullable;

final class ForAction extends TsNativeMethodTag {

	ForAction() {
		super(
				SalLogMarkers.FOR_ACTION,
				TsVersion.ZERO);
	}

	@MultiReturn
	// CHECKSTYLE:OFF
	public TsResults call(
			final TsInterpreter interpreter,
			@Nullable final TsObject start,
			@Nullable final TsObject stop,
			@Nullable final TsObject step,
			@Nullable @KeywordOnly final TsString direction,
			@Nullable @KeywordOnly final TsString loopVariable,
			@Nullable @KeywordOnly final TsString loopVariableScope,
			@Block final TsBlock _block) {
	// CHECKSTYLE:ON
		boolean directionUp = ((direction != null) ? direction.equalsIgnoreCase("UP") : true);
		final int startInt = (start != null) ? TsNumber.valueOf(start).intValue() : 1;
		int stepIntTemp = (step != null) ? TsNumber.valueOf(step).intValue() : 1;
		// A zero step is rejected with IllegalArgumentException before direction is applied.
		Preconditions.checkArgument(stepIntTemp != 0);

		// Any direction other than UP, compared ignoring case, negates the step; for example step
		// 2 with direction "down" becomes -2. A null direction counts as UP.
		if (!directionUp) {
			stepIntTemp = -1 * stepIntTemp;
		} else if (stepIntTemp < 0) {
			directionUp = false;
		}

		final int stepInt = stepIntTemp;
		final int stopInt = (stop != null) ? TsNumber.valueOf(stop).intValue() : 0;

		final TsInterpretedVariable loopVariableRef = (loopVariable != null)
			? InterpretedVariableFactory.getInstance().valueOf(loopVariableScope, loopVariable)
			: null;

		return interpreter.eval(new TsForLoopScope(
				_block,
				startInt,
				stepInt,
				stopInt) {

					@Override
					protected void _setCurrentRowIndex(final TsNumber loopIndex) {
						// The base index update runs first, and the optional variable binding then
						// gets the same loopIndex.
						super._setCurrentRowIndex(loopIndex);

						if (loopVariableRef != null) {
							interpreter.getCurrentScopeStack().bindVariable(loopVariableRef, loopIndex);
						}
					}
				});
	}
}

/*
 * Computes a column count and returns it as a number. A TsArray argument is measured directly. Any
 * other argument is treated as a variable name, resolved through the current scope stack, and
 * measured if it holds a TsArray. With no argument, the count comes from the last result set
 * recorded on the nearest call scope.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.NoSuchVariableException;
import com.ixrevex.core.interpreter.scope.NoSuchVariableScopeException;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsCallScope;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class NumCols extends TsUnaryTag<TsObject> {

	NumCols() {
		// The single parameter is optional, so _call receives null when the tag is used without an
		// argument.
		super(new TsGenericFormalParameter<TsObject>(TsObject.class, TsString.valueOf("array"),
																								 TsGenericFormalParameter.FLAGS_OPTIONAL_VARIABLE), StlLogMarkers.NUMCOLS);
	}

	@Override
	protected TsResults _call(final TsInterpreter interpreter, @Nullable final TsObject array) {
		_info(interpreter, "");
		// Zero is the fallback for any branch below that finds no array or result set.
		TsNumber ret = TsNumber.ZERO;
		if (array != null) {
			if (array instanceof TsArray) {
				TsArray array_ = ((TsArray) array);
				ret = TsNumber.valueOf(array_.numCols());
			} else {
				TsInterpretedVariable variable = InterpretedVariableFactory.getInstance().valueOf(array);
				try {
					// A missing variable, missing scope or bad subscript is caught below and gives
					// zero rather than an error. A resolved value that is not a TsArray also gives
					// zero.
					TsObject array_ = interpreter.getCurrentScopeStack().resolveVariableChecked(variable).get();
					if (array_ instanceof TsArray) {
						ret = TsNumber.valueOf(((TsArray) array_).numCols());
					}
				} catch (NoSuchVariableException | NoSuchVariableScopeException | SubscriptsOutOfBoundsException e) {
					// an unresolvable variable counts as zero columns
				}
			}
		} else {
			Optional<TsCallScope> callScope = interpreter.getCurrentScopeStack().getScopeByType(TsCallScope.class);
			if (callScope.isPresent() && callScope.get().getLastStatementExecutionResult().isPresent()
							&& callScope.get().getLastStatementExecutionResult().get().getLastResultSet().isPresent()) {
				ret =
								TsNumber.valueOf(callScope.get().getLastStatementExecutionResult().get().getLastResultSet().get().numCols());
			}
		}
		return TsResults.of(ret);
	}
}

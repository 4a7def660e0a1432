/*
 * Computes a row count. A TsArray argument is measured directly. Any other argument is converted
 * to a string, used as a variable name in the current scope stack, and measured if it resolves to
 * a TsArray; a deprecation notice is logged first. Without an argument, the count comes from the
 * last result set on the nearest call scope. The resulting number is logged before it is returned.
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

final class NumRows extends TsUnaryTag<TsObject> {

	NumRows() {
		super(new TsGenericFormalParameter<TsObject>(TsObject.class, TsString.valueOf("array"),
				TsGenericFormalParameter.FLAGS_OPTIONAL_VARIABLE), StlLogMarkers.NUMROWS);
	}

	@Override
	protected TsResults _call(final TsInterpreter interpreter, @Nullable final TsObject array) {
		// Zero stays the result whenever no array or result set is found.
		TsNumber ret = TsNumber.ZERO;
		if (array != null) {
			if (array instanceof TsArray) {
				ret = TsNumber.valueOf(((TsArray) array).numRows());
			} else {
				_info(interpreter, "<@NUMROWS varname> is deprecated, use <@NUMROWS @@varname>");
				TsInterpretedVariable variable = InterpretedVariableFactory.getInstance().valueOf(TsString.valueOf(array));
				try {
					// A missing variable, missing scope or out-of-bounds subscript is caught below
					// and leaves the count at zero. A value that is not a TsArray does the same.
					TsObject array_ = interpreter.getCurrentScopeStack().resolveVariableChecked(variable).get();
					if (array_ instanceof TsArray) {
						ret = TsNumber.valueOf(((TsArray) array_).numRows());
					}
				} catch (NoSuchVariableException | NoSuchVariableScopeException | SubscriptsOutOfBoundsException e) {
					// an unresolvable variable counts as zero rows
				}
			}
		} else {
			Optional<TsCallScope> callScope = interpreter.getCurrentScopeStack().getScopeByType(TsCallScope.class);
			if (callScope.isPresent() && callScope.get().getLastStatementExecutionResult().isPresent()
					&& callScope.get().getLastStatementExecutionResult().get().getLastResultSet().isPresent()) {
				ret =
						TsNumber.valueOf(callScope.get().getLastStatementExecutionResult().get().getLastResultSet().get().numRows());
			}
		}
		_info(interpreter, "{}", ret);
		return TsResults.of(ret);
	}
}

/*
 * Stops the current tag run by throwing AccumulatedResultsReturnException, which the interpreter's
 * control flow handles. _call never returns normally.
 */
package com.ixrevex.sal.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.control_flow.AccumulatedResultsReturnException;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.sal.SalLogMarkers;

final class ReturnAction extends TsNullaryTag {

  ReturnAction() {
    super(SalLogMarkers.RETURN_ACTION, TsVersion.ZERO);
  }

  @Override
  protected TsResults _call(final TsInterpreter interpreter) {
    throw new AccumulatedResultsReturnException();
  }
}

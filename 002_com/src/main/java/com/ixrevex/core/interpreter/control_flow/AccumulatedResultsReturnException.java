/*
 * A return whose results are the ones the base class accumulated while the exception propagated.
 */
package com.ixrevex.core.interpreter.control_flow;

import com.ixrevex.core.interpreter.TsResults;

public final class AccumulatedResultsReturnException
  extends ReturnException
{

  @Override
  public final TsResults
  getReturnResults() {

    return getAccumulatedResults();
  }
}

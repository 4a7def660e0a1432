/*
 * A return that carries a non-null TsResults fixed at construction, instead of the accumulated
 * results.
 */
package com.ixrevex.core.interpreter.control_flow;

import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsResults;

public final class ResultsReturnException
  extends ReturnException
{

  public ResultsReturnException(final TsResults results) {

    this.results = Preconditions.checkNotNull(results);
  }

  @Override
  public final TsResults getReturnResults() {

    return results;
  }

  private final TsResults results;
}

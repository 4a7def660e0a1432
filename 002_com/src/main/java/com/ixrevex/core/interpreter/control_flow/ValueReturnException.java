/*
 * A return carrying one value, which the constructor wraps through TsResults.of, so
 * getReturnResults yields the results built from that value.
 */
package com.ixrevex.core.interpreter.control_flow;

import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsObject;

public final class ValueReturnException
  extends ReturnException
{

  public ValueReturnException(final TsObject value) {

    this.results = TsResults.of(value);
  }

  @Override
  public final TsResults
  getReturnResults() {

    return results;
  }

  private final TsResults results;
}

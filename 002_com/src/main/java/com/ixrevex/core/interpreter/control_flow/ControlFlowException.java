/*
 * Base unchecked exception for interpreter control flow; it carries a list of results collected
 * while it propagates.
 */
package com.ixrevex.core.interpreter.control_flow;

import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsObject;

import java.util.LinkedList;

public abstract class ControlFlowException
  extends RuntimeException
{

  protected
  ControlFlowException() {
  }

  public void
  addAccumulatedResults(final TsResults results) {

    // Each batch is inserted at the front, so adding [c] and then [a, b] gives [a, b, c];
    // getAccumulatedResults returns a TsResults.copyOf snapshot of this list.
    accumulatedResults.addAll(0, results);
  }

  public TsResults
  getAccumulatedResults() {

    return TsResults.copyOf(accumulatedResults);
  }

  private final LinkedList<TsObject> accumulatedResults = new LinkedList<>();
}

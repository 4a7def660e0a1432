/*
 * Base for control-flow exceptions that return results; each subclass decides where
 * getReturnResults gets them.
 */
package com.ixrevex.core.interpreter.control_flow;

import com.ixrevex.core.interpreter.TsResults;

public abstract class ReturnException
  extends ControlFlowException
{

  public abstract TsResults
  getReturnResults();
}

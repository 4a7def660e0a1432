/*
 * Signals a stop, with no data beyond the inherited accumulated results.
 */
package com.ixrevex.core.interpreter.control_flow;

public final class StopException
  extends ControlFlowException
{
}

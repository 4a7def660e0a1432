/*
 * Signals a continue, with no data beyond the inherited accumulated results.
 */
package com.ixrevex.core.interpreter.control_flow;

public final class ContinueException
  extends ControlFlowException
{
}

/*
 * Signals a break, with no data beyond the inherited accumulated results.
 */
package com.ixrevex.core.interpreter.control_flow;

public final class BreakException
  extends ControlFlowException
{
}

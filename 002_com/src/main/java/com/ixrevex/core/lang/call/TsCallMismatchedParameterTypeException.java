/*
 * Call exception built from a MismatchedParameterTypeOverloadMismatch. It keeps the offending
 * actual parameter, that parameter's value and the formal parameter it was checked against. The
 * base class copies the callable, parameters and message.
 */
package com.ixrevex.core.lang.call;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;

public final class TsCallMismatchedParameterTypeException extends TsCallException {


  public TsCallMismatchedParameterTypeException(final MismatchedParameterTypeOverloadMismatch cause,
      final TsInterpreter interpreter) {
    // The three fields are copied from the mismatch as returned, with no null checks.
    super(cause, interpreter);
    this.mismatchedActualParameter = cause.getMismatchedActualParameter();
    this.mismatchedActualParameterValue = cause.getMismatchedActualParameterValue();
    this.mismatchedFormalParameter = cause.getMismatchedFormalParameter();
  }

  public TsActualParameter getMismatchedActualParameter() {
    return this.mismatchedActualParameter;
  }

  public TsObject getMismatchedActualParameterValue() {
    return this.mismatchedActualParameterValue;
  }

  public TsFormalParameter<?> getMismatchedFormalParameter() {
    return this.mismatchedFormalParameter;
  }


  private final TsActualParameter mismatchedActualParameter;

  private final TsObject mismatchedActualParameterValue;

  private final TsFormalParameter<?> mismatchedFormalParameter;
}

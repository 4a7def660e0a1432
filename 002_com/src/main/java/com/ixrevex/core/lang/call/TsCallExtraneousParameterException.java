/*
 * Call exception that keeps the extraneous actual parameter reported by an
 * ExtraneousParameterOverloadMismatch, along with the message, parameters and callable the base
 * copies. Its only constructor is private.
 */
package com.ixrevex.core.lang.call;

import com.ixrevex.core.interpreter.TsInterpreter;

public final class TsCallExtraneousParameterException extends TsCallException {

  private TsCallExtraneousParameterException(final ExtraneousParameterOverloadMismatch cause,
      final TsInterpreter interpreter) {
    super(cause, interpreter);
    this.extraneousActualParameter = cause.getExtraneousActualParameter();
  }

  public TsActualParameter getExtraneousActualParameter() {
    return this.extraneousActualParameter;
  }


  private final TsActualParameter extraneousActualParameter;

}

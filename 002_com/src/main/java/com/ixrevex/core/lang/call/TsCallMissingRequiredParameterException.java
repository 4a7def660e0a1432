/*
 * Call exception that names the formal parameter a call left unfilled. The public constructor
 * takes the parameters, callable and missing formal directly, rejects null for each, and uses the
 * fixed message "missing parameter". The private constructor copies all of them from a
 * MissingRequiredParameterOverloadMismatch and keeps that mismatch's message.
 */
package com.ixrevex.core.lang.call;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpreter;

public final class TsCallMissingRequiredParameterException extends TsCallException {
  public TsCallMissingRequiredParameterException(final ImmutableList<TsActualParameter> actualParameters,
      final TsCallable callable, final TsInterpreter interpreter,
      final TsFormalParameter<?> missingFormalParameter) {
    super(actualParameters, callable, interpreter, "missing parameter");
    this.missingFormalParameter = Preconditions.checkNotNull(missingFormalParameter);
  }

  private TsCallMissingRequiredParameterException(final MissingRequiredParameterOverloadMismatch cause,
      final TsInterpreter interpreter) {
    super(cause, interpreter);
    this.missingFormalParameter = cause.getMissingFormalParameter();
  }

  public TsFormalParameter<?> getMissingFormalParameter() {
    return this.missingFormalParameter;
  }

  private final TsFormalParameter<?> missingFormalParameter;
}

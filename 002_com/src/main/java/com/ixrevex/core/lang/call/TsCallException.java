/*
 * Interpreter exception that records the callable and actual parameters of a failed call. One
 * constructor copies the message, parameters and callable from an OverloadMismatch. The other
 * takes those values directly with an explicit message. Subclasses add the details of each
 * specific mismatch.
 */
package com.ixrevex.core.lang.call;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsObject;

public class TsCallException extends TsException {

  protected TsCallException(final OverloadMismatch cause, final TsInterpreter interpreter) {
    super(interpreter, cause.getMessage());
    this.actualParameters = cause.getActualParameters();
    this.callable = cause.getCallable();
  }

  /**
   * This constructor is package-private and rejects null for both values. The mismatch constructor
   * copies its values from the mismatch without checking them.
   */
  TsCallException(
      final ImmutableList<TsActualParameter> actualParameters,
      final TsObject callable,
      final TsInterpreter interpreter,
      final String message) {
    super(interpreter, message);
    this.actualParameters = Preconditions.checkNotNull(actualParameters);
    this.callable = Preconditions.checkNotNull(callable);
  }

  public final ImmutableList<TsActualParameter> getActualParameters() {
    return this.actualParameters;
  }

  public final TsObject getCallable() {
    return this.callable;
  }

  private final ImmutableList<TsActualParameter> actualParameters;

  private final TsObject callable;
}

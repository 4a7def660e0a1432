/*
 * Describes why a call failed to fit one overload, keeping the call's actual parameters, the
 * callable and the overload. getMessage renders the call as text and appends the reason that a
 * subclass supplies through _getMessage.
 */
package com.ixrevex.core.lang.call;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.util.logging.Loggables;

public abstract class OverloadMismatch {
  protected OverloadMismatch(
      final ImmutableList<TsActualParameter> actualParameters,
      final TsCallable callable,
      final TsOverload overload) {
    this.actualParameters = checkNotNull(actualParameters);
    this.callable = checkNotNull(callable);
    this.overload = checkNotNull(overload);
  }
  
  public final ImmutableList<TsActualParameter> getActualParameters() {
    return actualParameters;
  }
  
  public final TsCallable getCallable() {
    return callable;
  }
  
  /**
   * Renders the callable and then each actual in order, separated by commas: a block as <block>, a
   * named actual as name=value, and a positional one as its value. Any other kind of actual
   * throws.
   */
  public final String getMessage() {
    final StringBuilder callStringBuilder = new StringBuilder();
    callStringBuilder.append(Loggables.toLoggableString(callable));
    callStringBuilder.append('(');
    for (int actualParameterI = 0; actualParameterI < actualParameters.size(); actualParameterI++) {
      if (actualParameterI > 0) {
        callStringBuilder.append(", ");
      }
      final TsActualParameter actualParameter = actualParameters.get(actualParameterI);
      if (actualParameter instanceof TsBlockActualParameter) {
        callStringBuilder.append("<block>");
      } else if (actualParameter instanceof TsNamedActualParameter) {
        callStringBuilder.append(((TsNamedActualParameter) actualParameter).getName().asString());
        callStringBuilder.append('=');
        callStringBuilder.append(Loggables.toLoggableString(((TsNamedActualParameter) actualParameter).getValue()));
      } else if (actualParameter instanceof TsPositionalActualParameter) {
        callStringBuilder.append(Loggables.toLoggableString(((TsPositionalActualParameter) actualParameter).getValue()));
      } else {
        throw new UnsupportedOperationException();
      }
    }
    callStringBuilder.append(')');
    return callStringBuilder.toString() + ": " + _getMessage();
  }
  
  public TsOverload getOverload() {
    return overload;
  }
  
  /**
   * Searches by identity rather than equals, so equal values at different positions stay distinct.
   * The position counts every actual from 0, named and block ones included, and a parameter
   * missing from the list throws.
   */
  protected int _getActualParameterPosition(
      final TsPositionalActualParameter positionalActualParameter) {
    for (int position = 0; position < actualParameters.size(); position++) {
      if (actualParameters.get(position) == positionalActualParameter) {
        return position;
      }
    }
    throw new IllegalStateException();
  }

  /**
   * Subclasses supply the reason text that getMessage appends after the colon.
   */
  protected abstract String _getMessage();
  private final ImmutableList<TsActualParameter> actualParameters;
  private final TsCallable callable;
  private final TsOverload overload;
}

/*
 * Interpretable call that exposes the callable being invoked and the ordered actual parameters
 * passed to it.
 */
package com.ixrevex.core.lang.call;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpretable;

public interface TsCall extends TsInterpretable {

  ImmutableList<TsActualParameter> getActualParameters();

  TsCallable getCallable();
}

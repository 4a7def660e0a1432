/*
 * Read view of a frame: the interpretable it runs and, when that interpretable is a scope, the
 * scope.
 */
package com.ixrevex.core.interpreter;

import com.ixrevex.core.interpreter.scope.TsScope;

import javax.annotation.Nullable;

public interface InterpreterFrame {
  TsInterpretable getInterpretable();

  @Nullable TsScope getInterpretableAsScopeNullable();
}

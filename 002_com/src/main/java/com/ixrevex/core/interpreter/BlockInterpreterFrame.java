/*
 * Frame for one interpretable block, chained to its enclosing block frame through the parent link.
 */
package com.ixrevex.core.interpreter;

import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.scope.TsScope;

import javax.annotation.Nullable;

final class BlockInterpreterFrame extends AbstractInterpreterFrame<BlockInterpreterFrame> {
  private final TsInterpretable interpretable;
  private final @Nullable TsScope interpretableAsScopeNullable;

  @Override
  public TsInterpretable getInterpretable() {
    return this.interpretable;
  }

  @Override
  public @Nullable TsScope getInterpretableAsScopeNullable() {
    return this.interpretableAsScopeNullable;
  }

  BlockInterpreterFrame(
    final TsInterpretable interpretable,
    final @Nullable BlockInterpreterFrame parent
  ) {
    super(parent);
    this.interpretable = Preconditions.checkNotNull(interpretable);
    // The scope view is worked out once here, and any interpretable that is not a TsScope yields
    // null from getInterpretableAsScopeNullable.
    this.interpretableAsScopeNullable = interpretable instanceof TsScope ? (TsScope)interpretable : null;
  }
}

/*
 * Frame for one call, linked to the calling frame through parent, that owns a chain of block
 * frames starting at a root block for the call scope. Its interpretable and scope come from that
 * root block, while currentBlockFrame tracks the innermost block now being run.
 */
package com.ixrevex.core.interpreter;

import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.scope.TsScope;
import com.ixrevex.core.lang.call.TsCallScope;

import javax.annotation.Nullable;

final class CallInterpreterFrame extends AbstractInterpreterFrame<CallInterpreterFrame> {
  /**
   * Starts as the root block and is never allowed to become null.
   */
  private BlockInterpreterFrame currentBlockFrame;
  private final BlockInterpreterFrame rootBlockFrame;

  @Override
  public TsInterpretable getInterpretable() {
    return this.rootBlockFrame.getInterpretable();
  }

  @Override
  public @Nullable TsScope getInterpretableAsScopeNullable() {
    return this.rootBlockFrame.getInterpretableAsScopeNullable();
  }

  public BlockInterpreterFrame getRootBlockFrame() {
    return this.rootBlockFrame;
  }

  BlockInterpreterFrame getCurrentBlockFrame() {
    return this.currentBlockFrame;
  }

  void setCurrentBlockFrame(final BlockInterpreterFrame currentBlockFrame) {
    this.currentBlockFrame = Preconditions.checkNotNull(currentBlockFrame);
  }

  CallInterpreterFrame(final TsCallScope callScope, final @Nullable CallInterpreterFrame parent) {
    super(parent);
    // The root block gets a null parent, so walking parents from any block of this call ends at
    // this root; the frame-stack iterators depend on that.
    this.rootBlockFrame = new BlockInterpreterFrame(callScope, null);
    this.currentBlockFrame = this.rootBlockFrame;
  }
}

/*
 * Base for interpreter frames linked to a parent of the same kind, fixed at construction, and to a
 * child that can be reset; it also sums the frame's self time in nanoseconds. Each startProfiling
 * must be followed by stopProfiling before the next start, and each stop adds the elapsed interval
 * to the total.
 */
package com.ixrevex.core.interpreter;

import com.google.common.base.Preconditions;

import javax.annotation.Nullable;

abstract class AbstractInterpreterFrame<FrameT extends AbstractInterpreterFrame<?>> implements InterpreterFrame {
  final long getProfileSelfTimeNs() {
    return this.profileSelfTimeNs;
  }

  final @Nullable FrameT getChildNullable() {
    return this.child;
  }

  final @Nullable FrameT getParentNullable() {
    return this.parent;
  }

  final void setChild(final @Nullable FrameT child) {
    this.child = child;
  }

  final void startProfiling() {
    // A nonzero start time means an interval is still open, so starting twice throws
    // IllegalStateException.
    Preconditions.checkState(this.lastProfileStartTimeNs == 0);
    this.lastProfileStartTimeNs = System.nanoTime();
  }

  final void stopProfiling() {
    // Zero means no interval is open, so a stop without a matching start adds nothing.
    if (this.lastProfileStartTimeNs != 0) {
      final long profileStopTimeNs = System.nanoTime();
      this.profileSelfTimeNs += profileStopTimeNs - this.lastProfileStartTimeNs;
      this.lastProfileStartTimeNs = 0;
    }
  }

  private @Nullable FrameT child;
  private long lastProfileStartTimeNs = 0;
  private final @Nullable FrameT parent;
  private long profileSelfTimeNs = 0;

  protected AbstractInterpreterFrame(final @Nullable FrameT parent) {
    this.parent = parent;
  }
}

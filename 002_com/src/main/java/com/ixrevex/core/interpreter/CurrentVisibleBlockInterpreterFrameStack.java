/*
 * Iterates the frames whose scopes are visible from the code now running: the current call's
 * blocks from the innermost one up to its root, then the global frames. Unlike
 * CurrentBlockInterpreterFrameStack it never steps into calling frames, so a caller's blocks are
 * not part of the walk. Each element is exposed only through the InterpreterFrame interface.
 */
package com.ixrevex.core.interpreter;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.Iterator;

import javax.annotation.Nullable;

public final class CurrentVisibleBlockInterpreterFrameStack implements
  Iterable<InterpreterFrame> {
  private final TsInterpreter interpreter;

  CurrentVisibleBlockInterpreterFrameStack(final TsInterpreter interpreter) {
    this.interpreter = Preconditions.checkNotNull(interpreter);
  }

  @Override
  public Iterator<InterpreterFrame> iterator() {
    return new InnerToOuterIterator();
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
                      .addValue(ImmutableList.copyOf(this))
                      .toString();
  }

  private final class InnerToOuterIterator implements Iterator<InterpreterFrame> {
    @Override
    public boolean hasNext() {
      return this.nextCallBlockFrame != null || this.nextGlobalFrame != null;
    }

    @Override
    public InterpreterFrame next() {
      if (this.nextCallBlockFrame != null) {
        final InterpreterFrame next = this.nextCallBlockFrame;
        // The call's root block has a null parent, so this chain stops at the edge of the current
        // call.
        this.nextCallBlockFrame = this.nextCallBlockFrame.getParentNullable();

        return next;
      }
      else if (this.nextGlobalFrame != null) {
        final InterpreterFrame next = this.nextGlobalFrame;
        this.nextGlobalFrame = this.nextGlobalFrame.getParentNullable();

        return next;
      }
      else {
        // Calling next after hasNext returns false throws IllegalStateException.
        throw new IllegalStateException();
      }
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException();
    }

    private @Nullable
    BlockInterpreterFrame nextCallBlockFrame;
    private @Nullable
    BlockInterpreterFrame nextGlobalFrame;

    private InnerToOuterIterator() {
      // Go from inside-out: first the current call's block frames, then the global frames

      if (CurrentVisibleBlockInterpreterFrameStack.this.interpreter.currentCallFrame != null) {
        this.nextCallBlockFrame =
            CurrentVisibleBlockInterpreterFrameStack.this.interpreter.currentCallFrame.getCurrentBlockFrame();
      } else {
        // With no current call, only the global frames are walked.
        this.nextCallBlockFrame = null;
      }

      this.nextGlobalFrame = CurrentVisibleBlockInterpreterFrameStack.this.interpreter.currentGlobalFrame;
    }
  }
}

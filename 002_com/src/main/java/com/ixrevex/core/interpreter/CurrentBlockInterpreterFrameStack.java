/*
 * Iterates every block frame of the interpreter from the innermost outward: the current call's
 * blocks from its current block up to its root, then each enclosing call's blocks in the same way,
 * and finally the chain of global frames. The iterator reads the interpreter's current call frame
 * and global frame when it is created, so a new iterator is needed to see later changes. CallStack
 * and MetaStack both build their snapshots from this order.
 */
package com.ixrevex.core.interpreter;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.Iterator;

import javax.annotation.Nullable;

final class CurrentBlockInterpreterFrameStack implements Iterable<BlockInterpreterFrame> {
  private final TsInterpreter interpreter;

  CurrentBlockInterpreterFrameStack(final TsInterpreter interpreter) {
    this.interpreter = Preconditions.checkNotNull(interpreter);
  }

  @Override
  public Iterator<BlockInterpreterFrame> iterator() {
    return new InnerToOuterIterator();
  }

  @Override
  public String toString() {
    // Copies the whole walk into a list only to print it.
    return MoreObjects.toStringHelper(this).addValue(ImmutableList.copyOf(this)).toString();
  }

  private final class InnerToOuterIterator implements Iterator<BlockInterpreterFrame> {
    @Override
    public boolean hasNext() {
      return this.nextCallBlockFrame != null || this.nextGlobalFrame != null;
    }

    @Override
    public BlockInterpreterFrame next() {
      if(this.nextCallBlockFrame != null) {
        final BlockInterpreterFrame next = this.nextCallBlockFrame;

        this.nextCallBlockFrame = this.nextCallBlockFrame.getParentNullable();

        // A null parent means the call's root block was just returned; the checks require it to be
        // that call's root, or the call frame and its blocks are out of step.
        if(this.nextCallBlockFrame == null) {
          Preconditions.checkState(this.currentCallFrame != null);
          Preconditions.checkState(this.currentCallFrame.getRootBlockFrame() == next);
          // Continue with the caller, starting at the block the caller was running rather than at
          // its root.
          this.currentCallFrame = this.currentCallFrame.getParentNullable();
          if(this.currentCallFrame != null) {
            this.nextCallBlockFrame = this.currentCallFrame.getCurrentBlockFrame();
          }
        }

        return next;
      }
      else if(this.nextGlobalFrame != null) {
        final BlockInterpreterFrame next = this.nextGlobalFrame;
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
      // The walk is read-only.
      throw new UnsupportedOperationException();
    }

    /**
     * Becomes null once the outermost call has been walked, after which only global frames remain.
     */
    private @Nullable CallInterpreterFrame currentCallFrame;
    private @Nullable BlockInterpreterFrame nextGlobalFrame;
    private @Nullable BlockInterpreterFrame nextCallBlockFrame;

    private InnerToOuterIterator() {
      // Go from inside-out: first the call frame(s), then the global frames

      if(CurrentBlockInterpreterFrameStack.this.interpreter.currentCallFrame != null) {
        this.currentCallFrame = CurrentBlockInterpreterFrameStack.this.interpreter.currentCallFrame;
        this.nextCallBlockFrame =
          CurrentBlockInterpreterFrameStack.this.interpreter.currentCallFrame.getCurrentBlockFrame();
      }
      else {
        this.nextCallBlockFrame = null;
      }

      this.nextGlobalFrame = CurrentBlockInterpreterFrameStack.this.interpreter.currentGlobalFrame;
    }
  }
}

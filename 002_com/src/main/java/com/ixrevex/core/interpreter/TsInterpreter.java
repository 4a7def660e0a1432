/*
 * Evaluates interpretables while keeping two linked frame chains: call frames, each with its own
 * current block frame, and a global block chain used when no call is active. Each eval overload
 * links a new frame as the child of the current one, syncs or pushes the scope stack and runs
 * __eval. Its finally then checks that the chain is unchanged, unlinks the frame and restores the
 * previous one. With PROFILE set, the parent's timer is paused around a child so only self time
 * goes into the shared Profile. A per-thread Optional exposes the running interpreter to static
 * logger lookup.
 */
package com.ixrevex.core.interpreter;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.Registries;
import com.ixrevex.core.interpreter.control_flow.ControlFlowException;
import com.ixrevex.core.interpreter.scope.CurrentScopeStack;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.interpreter.scope.TsScope;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.call.TsCallScope;
import com.ixrevex.core.server.TsRequestTimeoutException;
import com.ixrevex.core.sql.DataSourceCache;
import com.ixrevex.core.util.logging.LoggerStack;
import com.ixrevex.core.util.logging.RootLogger;
import com.ixrevex.core.util.logging.TsLogger;

import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;

public final class TsInterpreter implements TsObject {
  public enum Flag {
    DEBUG, PROFILE;
  }
  /**
   * Falls back to the root logger when no interpreter is registered on this thread.
   */
  public static TsLogger getCurrentLoggerStatic() {
    final Optional<TsInterpreter> runningInterpreter = runningInstanceThreadLocal.get();
    if (runningInterpreter.isPresent()) {
      return runningInterpreter.get().getCurrentLogger();
    }
    return RootLogger.getInstance();
  }
  public static Optional<TsInterpreter> getRunningInstance() {
    return runningInstanceThreadLocal.get();
  }
  public static void setRunningInstance(final Optional<TsInterpreter> runningInstance) {
    runningInstanceThreadLocal.set(runningInstance);
  }
  /**
   * The flag set is stored as given, so setFlag and clearFlag change the caller's EnumSet and
   * getFlags returns it directly.
   */
  public TsInterpreter(final EnumSet<Flag> flags, final Registries registries) {
    this.flags = Preconditions.checkNotNull(flags);
    this.registries = Preconditions.checkNotNull(registries);
    currentScopeStack = new CurrentScopeStack(this);
  }
  public TsInterpreter(final Registries registries) {
    this(EnumSet.noneOf(Flag.class), registries);
  }
  public void clearFlag(final Flag flag) {
    flags.remove(flag);
  }
  public TsResults eval(final TsCallScope callScope) {
    Preconditions.checkNotNull(callScope);
    final boolean profile = flags.contains(Flag.PROFILE);
    // Nested call: the parent's profiling is paused before the child starts, so the child's time
    // is not counted in the parent's self time.
    if (currentCallFrame != null) {
      final CallInterpreterFrame oldCallFrame = currentCallFrame;
      if (profile) {
        oldCallFrame.stopProfiling();
      }
      final CallInterpreterFrame newCallFrame = new CallInterpreterFrame(callScope, oldCallFrame);
      oldCallFrame.setChild(newCallFrame);
      currentCallFrame = newCallFrame;
      currentScopeStack.sync();
      try {
        return __eval(currentCallFrame, profile);
      } finally {
        // Verifies that calls unwound in last-in-first-out order; a mismatch throws
        // IllegalStateException, which inside finally replaces any exception already in flight.
        Preconditions.checkState(
                currentCallFrame == newCallFrame && currentCallFrame.getParentNullable() == oldCallFrame && oldCallFrame.getChildNullable() == newCallFrame);
        oldCallFrame.setChild(null);
        currentCallFrame = oldCallFrame;
        currentScopeStack.sync();
        if (profile) {
          oldCallFrame.startProfiling();
        }
      }
    }
    // Top-level call: currentCallFrame is null here, so the new frame has no parent, and the field
    // is reset to null afterwards.
    final CallInterpreterFrame newCallFrame = new CallInterpreterFrame(callScope, currentCallFrame);
    currentCallFrame = newCallFrame;
    currentScopeStack.sync();
    try {
      return __eval(currentCallFrame, profile);
    } finally {
      Preconditions.checkState(currentCallFrame == newCallFrame);
      currentCallFrame = null;
      currentScopeStack.sync();
    }
  }
  public TsResults eval(final TsInterpretable interpretable) {
    // TsCallScope is redirected before the null check; instanceof is false for null, so null still
    // reaches checkNotNull.
    if (interpretable instanceof TsCallScope) {
      return eval((TsCallScope) interpretable);
    }
    Preconditions.checkNotNull(interpretable);
    final boolean profile = flags.contains(Flag.PROFILE);
    // Inside a call, the block nests under that call's current block frame rather than the global
    // chain.
    if (currentCallFrame != null) {
      final CallInterpreterFrame oldCallFrame = currentCallFrame;
      final BlockInterpreterFrame oldBlockFrame = currentCallFrame.getCurrentBlockFrame();
      if (profile) {
        oldBlockFrame.stopProfiling();
      }
      final BlockInterpreterFrame newBlockFrame = new BlockInterpreterFrame(interpretable, oldBlockFrame);
      oldBlockFrame.setChild(newBlockFrame);
      currentCallFrame.setCurrentBlockFrame(newBlockFrame);
      // A scope is pushed only when the interpretable is a scope, and the same frame is used to
      // pop it.
      __pushScope(newBlockFrame);
      try {
        return __eval(newBlockFrame, profile);
      } finally {
        Preconditions.checkState(currentCallFrame == oldCallFrame && currentCallFrame.getCurrentBlockFrame() == newBlockFrame
                && oldBlockFrame.getChildNullable() == newBlockFrame);
        oldBlockFrame.setChild(null);
        currentCallFrame.setCurrentBlockFrame(oldBlockFrame);
        __popScope(newBlockFrame);
        if (profile) {
          oldBlockFrame.startProfiling();
        }
      }
    }
    // With no active call, blocks chain through currentGlobalFrame; the first one has a null
    // parent.
    final BlockInterpreterFrame oldBlockFrame = currentGlobalFrame;
    final BlockInterpreterFrame newBlockFrame = new BlockInterpreterFrame(interpretable, oldBlockFrame);
    if (oldBlockFrame != null) {
      oldBlockFrame.setChild(newBlockFrame);
      if (profile) {
        oldBlockFrame.stopProfiling();
      }
    }
    currentGlobalFrame = newBlockFrame;
    __pushScope(currentGlobalFrame);
    try {
      return __eval(currentGlobalFrame, profile);
    } finally {
      Preconditions.checkState(currentGlobalFrame == newBlockFrame);
      if (oldBlockFrame != null) {
        oldBlockFrame.setChild(null);
        currentGlobalFrame = oldBlockFrame;
        if (profile) {
          oldBlockFrame.startProfiling();
        }
      } else {
        currentGlobalFrame = null;
      }
      __popScope(newBlockFrame);
    }
  }
  public TsResults eval(final TsObject object) {
    if (object instanceof TsInterpretable) {
      return eval((TsInterpretable) object);
    }
    // Objects that cannot be interpreted are returned as already-evaluated results.
    return TsResults.of(object);
  }
  public TsObject evalAndJoin(final TsObject object) {
    if (object instanceof TsInterpretable) {
      return eval((TsInterpretable) object).join();
    }
    return object;
  }
  public CallStack getCallStack() {
    return new CallStack(this);
  }
  public TsLogger getCurrentLogger() {
    return loggerStack.getCurrentLogger();
  }
  /**
   * Checks the active call's block chain first and the global chain second; returns absent when
   * neither chain contains a scope frame.
   */
  public Optional<TsScope> getCurrentScope() {
    if (currentCallFrame != null) {
      final TsScope currentScope = __getCurrentScopeNullable(currentCallFrame.getCurrentBlockFrame());
      if (currentScope != null) {
        return Optional.of(currentScope);
      }
    }
    if (currentGlobalFrame != null) {
      final TsScope currentScope = __getCurrentScopeNullable(currentGlobalFrame);
      if (currentScope != null) {
        return Optional.of(currentScope);
      }
    }
    return Optional.absent();
  }
  public ScopeStack getCurrentScopeStack() {
    return currentScopeStack;
  }
  public CurrentVisibleBlockInterpreterFrameStack getCurrentVisibleFrameStack() {
    return currentVisibleFrameStack;
  }
  /**
   * Fetched from the registries on first use and cached; synchronized so concurrent first calls
   * fetch only once.
   */
  public synchronized DataSourceCache getDataSourceCache() {
    if (dataSourceCache == null) {
      dataSourceCache = registries.getDataSourceCache();
    }
    return dataSourceCache;
  }
  public EnumSet<Flag> getFlags() {
    return flags;
  }
  public LoggerStack getLoggerStack() {
    return loggerStack;
  }
  public MetaStack getMetaStack() {
    return new MetaStack(this);
  }
  public Profile getProfile() {
    return profile;
  }
  public Registries getRegistries() {
    return registries;
  }
  public void setFlag(final Flag flag) {
    flags.add(flag);
  }
  /**
   * May be called from another thread; the flag is consumed by the next __eval that finishes on
   * the interpreter's thread.
   */
  public void timeOut() {
    timedOut.set(true);
  }
  CurrentBlockInterpreterFrameStack getCurrentFrameStack() {
    return currentFrameStack;
  }

  /**
   * Control-flow and TsException errors propagate unchanged; any other exception is wrapped as a
   * TsException.
   */
  private TsResults __eval(final AbstractInterpreterFrame<?> frame, final boolean profile) {
    TsResults results;
    try {
      if (profile) {
        frame.startProfiling();
      }
      try {
        results = frame.getInterpretable().eval(this);
      } catch (final ControlFlowException e) {
        throw e;
      } catch (final TsException e) {
        throw e;
      } catch (final Exception e) {
        throw TsException.wrap(e);
      } finally {
        // getAndSet clears the flag, so one timeOut produces exactly one
        // TsRequestTimeoutException. Because it is thrown from finally, it replaces both the
        // result and any exception in flight.
        final boolean timedOut = this.timedOut.getAndSet(false);
        if (timedOut) {
          throw new TsRequestTimeoutException(this);
        }
      }
    } finally {
      // Profiling stops and the sample is recorded even when evaluation throws.
      if (profile) {
        frame.stopProfiling();
        this.profile.record(frame);
      }
    }
    return results;
  }

  @Nullable
  private TsScope __getCurrentScopeNullable(final BlockInterpreterFrame scopeTree) {
    BlockInterpreterFrame nextBlockFrame = scopeTree;
    do {
      if (nextBlockFrame.getInterpretableAsScopeNullable() != null) {
        return nextBlockFrame.getInterpretableAsScopeNullable();
      }
      nextBlockFrame = nextBlockFrame.getParentNullable();
    } while (nextBlockFrame != null);
    return null;
  }

  private void __popScope(final InterpreterFrame frame) {
    if (frame.getInterpretableAsScopeNullable() != null) {
      currentScopeStack.popScope(frame.getInterpretableAsScopeNullable());
    }
  }

  private void __pushScope(final InterpreterFrame frame) {
    if (frame.getInterpretableAsScopeNullable() != null) {
      currentScopeStack.pushScope(frame.getInterpretableAsScopeNullable());
    }
  }

  // frame stacks
  @Nullable
  CallInterpreterFrame currentCallFrame = null;
  private final CurrentBlockInterpreterFrameStack currentFrameStack = new CurrentBlockInterpreterFrameStack(this);
  private final CurrentVisibleBlockInterpreterFrameStack currentVisibleFrameStack = new CurrentVisibleBlockInterpreterFrameStack(this);
  /**
   * Innermost block frame evaluated outside any call, or null when none is running.
   */
  @Nullable
  BlockInterpreterFrame currentGlobalFrame = null;
  private final CurrentScopeStack currentScopeStack;
  // lazy
  @Nullable
  private DataSourceCache dataSourceCache = null;
  private final EnumSet<Flag> flags;
  private final LoggerStack loggerStack = new LoggerStack(this);
  private final Profile profile = new Profile();
  private final Registries registries;
  private final AtomicBoolean timedOut = new AtomicBoolean(false);

  /**
   * The initial value is absent, so getRunningInstance returns an empty Optional rather than null
   * on threads that never set one.
   */
  private static final ThreadLocal<Optional<TsInterpreter>> runningInstanceThreadLocal = new ThreadLocal<Optional<TsInterpreter>>() {
    @Override
    protected Optional<TsInterpreter> initialValue() {
      return Optional.absent();
    }
  };
}

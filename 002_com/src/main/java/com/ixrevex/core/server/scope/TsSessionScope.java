/*
 * Evaluates a block of code in the per-session scope, backed by the session's scope store and
 * configuration. Before it runs the code, it applies the configured session timeout to the
 * session. When session exclusivity is on, it also serializes evaluations that use the same store
 * by polling the store's lock. On open it sets the interpreter's debug flag if the session's debug
 * switch is true, and on close it writes the interpreter's debug flag back into the session
 * configuration, so debug mode carries from one request of the session to the next.
 */
package com.ixrevex.core.server.scope;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.io.TsIoException;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.server.Response;
import com.ixrevex.core.server.TsRequest;

import java.util.concurrent.TimeUnit;

public final class TsSessionScope extends TsServerScope {
  public static final TsString CANONICAL_ALIAS = TsString.valueOf("session");

  public static final ImmutableSet<TsString> ALIASES = ImmutableSet.of(CANONICAL_ALIAS, TsString.valueOf("s"), TsString.valueOf("user"),
                                                                       TsString.valueOf("usr"), TsString.EMPTY);

  /**
   * With 10 ms per try, the wait for the lock is bounded at about 1000 × 10 ms = 10 seconds.
   */
  private static final int LOCK_SESSION_SCOPE_STORE_TRIES = 1000;

  private static final int LOCK_SESSION_SCOPE_STORE_TRY_TIMEOUT_MILLIS = 10;

  public TsSessionScope(final TsObject code, final TsRequest request, final Response response) {
    // The store comes from the request's session, so scopes built for requests of the same session
    // share its lock.
    super(ALIASES, request, response, request.getSession().getScopeStore());
    this.code = Preconditions.checkNotNull(code);
    // Holds the object the session returns, so the write in _close goes into that object.
    configuration = Optional.of(request.getSession().getConfiguration());
  }

  @Override
  public TsResults eval(final TsInterpreter interpreter) {
    // The timeout is configured in minutes and set in seconds; for example, 30 becomes 1800.
    final int sessionTimeoutMinutes = interpreter.getCurrentScopeStack().getConfigurationStack().getSessionTimeout().intValue();
    getRequest().getSession().setMaxInactiveIntervalS(sessionTimeoutMinutes * 60);
    final boolean sessionExclusivity = interpreter.getCurrentScopeStack().getConfigurationStack()
                                                  .getSessionExclusivity().asBoolean();
    if (!sessionExclusivity) {
      return super.eval(interpreter);
    } else {
      // Each try waits up to 10 ms. Once the lock is taken, the evaluation runs while it is held,
      // and the finally releases it even if the evaluation throws.
      for (int tryI = 0; tryI < LOCK_SESSION_SCOPE_STORE_TRIES; ++tryI) {
        try {
          if (getStore().getLock().tryLock(LOCK_SESSION_SCOPE_STORE_TRY_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)) {
            try {
              return super.eval(interpreter);
            } finally {
              getStore().getLock().unlock();
            }
          }
        } catch (final InterruptedException e) {
          // An interrupt during a wait ends all tries at once instead of moving to the next try.
          throw new TsIoException("session lock attempt interrupted");
        }
      }
      // Reached only after all 1000 tries have timed out.
      throw new TsIoException("unable to obtain session lock");
    }
  }

  @Override
  public Optional<TsSessionConfiguration> getConfiguration() {
    return configuration;
  }

  @Override
  public SessionScopeStore getStore() {
    return (SessionScopeStore)super.getStore();
  }

  @Override
  protected void _close(final TsInterpreter interpreter) {
    // configuration is always present, because the constructor wraps it with Optional.of. The
    // switch records whether the debug flag is set at close time.
    configuration.get().setDebugSwitch(TsBoolean.valueOf(interpreter.getFlags().contains(TsInterpreter.Flag.DEBUG)));
  }

  @Override
  protected TsResults _eval(final TsInterpreter interpreter) {
    return interpreter.eval(code);
  }

  @Override
  protected void _evalInitializeTml(final TsInterpreter interpreter) {
    interpreter.eval(interpreter.getCurrentScopeStack().getConfigurationStack().getSessionScopeInitializeTml().getCode());
  }

  @Override
  protected void _open(final TsInterpreter interpreter) {
    // This only sets the flag and never clears it, so a false or absent switch leaves the
    // interpreter's flags as they are.
    if (configuration.get().getDebugSwitch().isPresent() && configuration.get().getDebugSwitch().get().asBoolean()) {
      interpreter.setFlag(TsInterpreter.Flag.DEBUG);
    }
    super._open(interpreter);
  }

  @Override
  protected MoreObjects.ToStringHelper _toStringHelper() {
    return super._toStringHelper().add("code", code);
  }

  private final TsObject code;
  private final Optional<TsSessionConfiguration> configuration;
}

/*
 * Loads a shared scope's configuration from a configuration store when the scope opens, saves it
 * back on close only if its hash code has changed, and adds loggers for the scope's lifetime. The
 * constructor resolves the store from the bootstrap configuration's store type. `_open` loads the
 * configuration and records its hash, then walks the configuration scope stack to resolve log and
 * email settings. It pushes a chained logger onto the interpreter's logger stack when this scope
 * asks for a log destination or email logging. `_close` compares hashes, saves if they differ,
 * then flushes and pops that logger, so it relies on state set by `_open`.
 */
package com.ixrevex.core.server.scope;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.Registries;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.configuration.ConfigurationStore;
import com.ixrevex.core.interpreter.configuration.NoSuchConfigurationStoreException;
import com.ixrevex.core.interpreter.configuration.TsOptionalConfiguration;
import com.ixrevex.core.interpreter.scope.TsScope;
import com.ixrevex.core.interpreter.scope.store.ScopeStore;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.server.Response;
import com.ixrevex.core.server.TsRequest;
import com.ixrevex.core.util.TsImmutableMap;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.logging.AppendingLoggerImpl;
import com.ixrevex.core.util.logging.CoreLogMarkers;
import com.ixrevex.core.util.logging.EmailAppender;
import com.ixrevex.core.util.logging.FormattingAppender;
import com.ixrevex.core.util.logging.LoggerChain;
import com.ixrevex.core.util.logging.TsLogFormat;
import com.ixrevex.core.util.logging.TsLogLevel;
import com.ixrevex.core.util.logging.TsLogMarker;
import com.ixrevex.core.util.logging.TsLogger;

import java.util.Iterator;

import javax.annotation.Nullable;

/**
 * Shared server scope: scope shared among server clients.
 */
public abstract class TsSharedServerScope extends TsServerScope {
  protected TsSharedServerScope(final ImmutableSet<TsString> aliases, final TsSharedServerScopeMutableConfiguration configuration,
                                final String configurationKey, final Registries registries, final TsRequest request,
                                final Response response, final ScopeStore store) {
    super(aliases, request, response, store);
    this.configuration = Optional.of(configuration);
    this.configurationKey = Preconditions.checkNotNull(configurationKey);
    try {
      // The checked store lookup failure is rethrown as a `TsIllegalArgumentException` that names
      // the missing store type.
      this.configurationStore = registries.getConfigurationStoreRegistry()
                                          .getConfigurationStore(registries.getBootstrapConfiguration().getConfigurationStoreType());
    } catch (final NoSuchConfigurationStoreException e) {
      throw new TsIllegalArgumentException(String.format("no such configuration store type '%s'",
                                                         registries.getBootstrapConfiguration().getConfigurationStoreType()));
    }
  }

  @Override
  public Optional<? extends TsSharedServerScopeMutableConfiguration> getConfiguration() {
    return configuration;
  }

  @Override
  protected final void _close(final TsInterpreter interpreter) {
    // Change detection uses the hash code alone: the configuration is saved only when its current
    // hash differs from the one recorded right after loading in `_open`.
    final int currentConfigurationHashCode = configuration.get().hashCode();
    if (currentConfigurationHashCode != loadedConfigurationHashCode) {
      __saveConfiguration(interpreter);
    } else {
      interpreter.getCurrentLogger().debug(CoreLogMarkers.CONFIGURATION, "{} configuration has not changed, not saving",
                                           getClass().getCanonicalName());
    }
    // The field is non-null only when `_open` pushed a logger of its own, so the pop here matches
    // that push.
    if (logger != null) {
      logger.flush();
      interpreter.getLoggerStack().popLogger(logger);
    }
  }

  @Override
  protected final void _open(final TsInterpreter interpreter) {
    __loadConfiguration(interpreter);
    // The configuration is loaded before `super._open`, so it is already filled when the
    // superclass opening runs.
    loadedConfigurationHashCode = configuration.get().hashCode();
    // Fails with `IllegalStateException` if the hash equals the identity hash, as it would under
    // Object's default `hashCode`, since the save check in `_close` needs a content-based hash.
    Preconditions.checkState(loadedConfigurationHashCode != System.identityHashCode(configuration.get()));
    super._open(interpreter);

    Optional<TsImmutableOrderedList<TsString>> emailLogAddresses = Optional.absent();
    Optional<TsImmutableMap<TsLogMarker, TsLogLevel>> emailLogLevel = Optional.absent();
    TsLogFormat logFormat = null;
    TsImmutableMap<TsLogMarker, TsLogLevel> logLevel = null;

    // Examine stack, collect initial configuration

    for (final Iterator<TsScope> scopeI = interpreter.getCurrentScopeStack().configurationScopeIterator(); scopeI.hasNext();) {
      final TsScope scope = scopeI.next();
      // `get()` assumes that every scope returned by the configuration iterator has a
      // configuration.
      final TsOptionalConfiguration scopeConfiguration = scope.getConfiguration().get();
      // The iterator's first scope that supplies a value wins; later scopes only fill values that
      // are still absent.
      if (!emailLogAddresses.isPresent()) {
        emailLogAddresses = scopeConfiguration.getEmailLogAddresses();
      }
      if (!emailLogLevel.isPresent()) {
        emailLogLevel = scopeConfiguration.getEmailLogLevel();
      }
      if (logFormat == null) {
        logFormat = scopeConfiguration.getLogFormat().orNull();
      }
      if (logLevel == null) {
        logLevel = scopeConfiguration.getLogLevel().orNull();
      }
    }

    // Format and level fall back to the configuration stack's defaults when no scope set them;
    // email settings get no fallback.
    if (logFormat == null) {
      logFormat = interpreter.getCurrentScopeStack().getConfigurationStack().getDefaultConfiguration().getLogFormat();
    }
    if (logLevel == null) {
      logLevel = interpreter.getCurrentScopeStack().getConfigurationStack().getLogLevel();
    }

    // Customize logger for this scope (a new logger is only created if necessary)

    final TsLogger parentLogger = interpreter.getLoggerStack().getCurrentLogger();
    // Starts from the current logger, so each added logger is chained after it and the parent
    // keeps receiving output.
    TsLogger logger = parentLogger;
    // The file or stream logger uses the registry's cached appender for this scope's destination,
    // with the resolved format and level.
    if (configuration.get().getLogDestination().isPresent()) {
      logger = __chainLoggers(logger, new AppendingLoggerImpl(
                                new FormattingAppender(interpreter.getRegistries().getAppenderRegistry()
                                                                  .getCachedAppender(configuration.get().getLogDestination().get()),
                                                       logFormat),
                                AppendingLoggerImpl.DEFAULT_CONTEXT_DEFAULT, AppendingLoggerImpl.DEFAULT_MARKER_DEFAULT, logLevel,
                            TsString.EMPTY));
    }
    // Email logging needs this scope's own configuration to ask for it, through non-empty
    // addresses or non-empty levels. The addresses and levels resolved from the stack must also
    // both be non-empty. Example: this scope sets only an email level and an outer scope sets
    // addresses, so an email logger is added that uses the outer addresses.
    if (((configuration.get().getEmailLogAddresses().isPresent()) && (!configuration.get().getEmailLogAddresses().get().isEmpty())
          || (configuration.get().getEmailLogLevel().isPresent()) && (!configuration.get().getEmailLogLevel().get().isEmpty()))
        && (emailLogAddresses.isPresent()) && (!emailLogAddresses.get().isEmpty())
        && (emailLogLevel.isPresent()) && (!emailLogLevel.get().isEmpty())) {
      logger = __chainLoggers(logger, new AppendingLoggerImpl(
                                new FormattingAppender(new EmailAppender(emailLogAddresses.get(),
                                                                         interpreter.getCurrentScopeStack().getConfigurationStack()
                                                                                    .getMailConfiguration()),
                                                       logFormat),
                                AppendingLoggerImpl.DEFAULT_CONTEXT_DEFAULT, AppendingLoggerImpl.DEFAULT_MARKER_DEFAULT,
                            emailLogLevel.get(), TsString.EMPTY));
    }

    // The logger is pushed and remembered only when a new one was built, so a scope without extra
    // logging leaves the logger stack untouched.
    if (logger != parentLogger) {
      this.logger = logger;
      interpreter.getLoggerStack().pushLogger(logger);
    }
  }

  /**
   * Wraps parent and child in a `LoggerChain`; with no parent it returns the child alone, which
   * must be non-null.
   */
  private TsLogger __chainLoggers(@Nullable final TsLogger parentLogger, final TsLogger childLogger) {
    if (parentLogger != null) {
      return new LoggerChain(parentLogger, childLogger);
    } else {
      return Preconditions.checkNotNull(childLogger);
    }
  }

  /**
   * Fills the held configuration in place from the store under `configurationKey`, with messages
   * going to the current logger.
   */
  private void __loadConfiguration(final TsInterpreter interpreter) {
    configurationStore.loadConfiguration(getConfiguration().get(), configurationKey, interpreter.getCurrentLogger());
  }

  private void __saveConfiguration(final TsInterpreter interpreter) {
    configurationStore.saveConfiguration(getConfiguration().get(), configurationKey, interpreter.getCurrentLogger());
  }

  private final Optional<? extends TsSharedServerScopeMutableConfiguration> configuration;
  private final String configurationKey;
  /**
   * Set once in the constructor from the bootstrap configuration's store type.
   */
  private ConfigurationStore configurationStore;
  @Nullable private TsLogger logger = null;
  /**
   * Hash of the configuration taken just after loading; `_close` compares against it.
   */
  private int loadedConfigurationHashCode;
}

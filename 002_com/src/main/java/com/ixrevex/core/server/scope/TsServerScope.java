/*
 * Base scope for serving one request: it holds the request, the response and a file resource
 * loader, and runs an initialize hook once per initializable store when the scope opens. Opening
 * may swap the request's loader for a caching loader backed by the nearest domain scope's cache.
 * Evaluation turns stray checked and runtime exceptions into TsException and attaches error and
 * debug TML results before rethrowing. Static helpers find the nearest server scope on the
 * interpreter's current scope stack.
 */
package com.ixrevex.core.server.scope;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.configuration.TsDebugTmlInterpretable;
import com.ixrevex.core.interpreter.configuration.TsErrorTmlInterpretable;
import com.ixrevex.core.interpreter.control_flow.ControlFlowException;
import com.ixrevex.core.interpreter.scope.TsAbstractScope;
import com.ixrevex.core.interpreter.scope.TsUnclearableCatchScope;
import com.ixrevex.core.interpreter.scope.store.InitializableMutableMemScopeStore;
import com.ixrevex.core.interpreter.scope.store.ScopeStore;
import com.ixrevex.core.io.CachingFileResourceLoader;
import com.ixrevex.core.io.FileResourceCache;
import com.ixrevex.core.io.FileResourceLoader;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsResultsAccumulator;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.server.Response;
import com.ixrevex.core.server.TsRequest;

public abstract class TsServerScope extends TsAbstractScope {

    /**
     * Strict lookup: throws IllegalStateException when no server scope is on the current stack,
     * unlike the Optional variant below.
     */
    public static FileResourceLoader getFileResourceLoader(final TsInterpreter interpreter) {
        final Optional<TsServerScope> serverScope =
                interpreter.getCurrentScopeStack().getScopeByType(TsServerScope.class);

        if (serverScope.isPresent()) {
            return serverScope.get().getFileResourceLoader();
        }

        throw new IllegalStateException("no server scope present");
    }

    public static Optional<FileResourceLoader> getFileResourceLoaderOptional(
            final TsInterpreter interpreter) {
        final Optional<TsServerScope> serverScope =
                interpreter.getCurrentScopeStack().getScopeByType(TsServerScope.class);

        if (serverScope.isPresent()) {
            return Optional.of(serverScope.get().getFileResourceLoader());
        }

        return Optional.absent();
    }

    protected TsServerScope(final ImmutableSet<TsString> aliases, final TsRequest request,
            final Response response, final ScopeStore scopeStore) {
        super(aliases, scopeStore);

        // The loader starts as the request's own loader; _open or _setFileResourceLoader may
        // replace it later.
        this.fileResourceLoader = request.getFileResourceLoader();
        this.request = Preconditions.checkNotNull(request);
        this.response = Preconditions.checkNotNull(response);
    }

    @Override
    public TsResults eval(final TsInterpreter interpreter) {
        // The inner try lets ControlFlowException, Error and TsException pass through unchanged
        // and wraps any other Exception, so the outer catch handles both native and wrapped
        // TsExceptions.
        try {
            try {
                return super.eval(interpreter);
            } catch (final ControlFlowException e) {
                throw e;
            } catch (final Error e) {
                throw e;
            } catch (final TsException e) {
                throw e;
            } catch (final Exception e) {
                throw TsException.wrap(e);
            }
        } catch (final TsException e) {
            // Error TML runs only when no results are attached yet, so an exception already
            // handled by an inner server scope keeps its results as it propagates outward.
            if (!e.getResults().isPresent()) {
                this._evalErrorTml(interpreter, e);
            }

            throw e;
        }
    }

    public final FileResourceLoader getFileResourceLoader() {
        return Preconditions.checkNotNull(this.fileResourceLoader);
    }

    public final TsRequest getRequest() {
        return this.request;
    }

    public final Response getResponse() {
        return this.response;
    }

    /**
     * Passes force=true, so the initialize TML runs again even if the store is already marked
     * initialized.
     */
    public void reinitialize(final TsInterpreter interpreter) {
        this.__initialize(interpreter, true);
    }

    protected void _evalErrorTml(final TsInterpreter interpreter, final TsException e) {
        try {
            // Error TML and then debug TML are evaluated inside a catch scope bound to the
            // exception, and their combined results are stored on the exception.
            e.setResults(interpreter.eval(new TsUnclearableCatchScope(new TsResultsAccumulator() {
                @Override
                protected void _eval(final TsInterpreter interpreter,
                        final TsResults.Builder resultsBuilder) {
                    resultsBuilder.addAll(interpreter.eval(new TsErrorTmlInterpretable()));
                    resultsBuilder.addAll(interpreter.eval(new TsDebugTmlInterpretable()));
                }
            }, e)));
        } catch (final Exception ex) {
            // Failures here are logged and swallowed, so the caller still rethrows the original
            // exception.
            interpreter.getCurrentLogger().warn("error executing error TML in {} scope, continuing: ",
                    this.getCanonicalAlias().get(), ex);
        }
    }

    /**
     * Empty by default; subclasses override it to supply the TML that initializes their store.
     */
    protected void _evalInitializeTml(final TsInterpreter interpreter) {}

    protected Optional<FileResourceCache> _getNearestFileResourceCache(
            final TsInterpreter interpreter) {
        final Optional<TsDomainScope> domainScope =
                interpreter.getCurrentScopeStack().getScopeByType(TsDomainScope.class);

        if (domainScope.isPresent()) {
            return Optional.of(domainScope.get().getStore().getFileResourceCache());
        }

        return Optional.absent();
    }

    @Override
    protected void _open(final TsInterpreter interpreter) {
        super._open(interpreter);

        // The caching loader is installed only when the cache switch is on and a domain scope is
        // found; otherwise the request's loader stays.
        if (interpreter.getCurrentScopeStack().getConfigurationStack().getCacheSwitch().asBoolean()) {
            final Optional<FileResourceCache> fileResourceCache =
                    this._getNearestFileResourceCache(interpreter);

            if (fileResourceCache.isPresent()) {
                this.fileResourceLoader = new CachingFileResourceLoader(fileResourceCache.get(),
                        this.getRequest().getFileResourceLoader());
            }
        }

        // Runs after the loader is chosen, so the initialize TML reads files through the caching
        // loader when one was installed.
        this.__initialize(interpreter, false);
    }

    protected void _setFileResourceLoader(final FileResourceLoader fileResourceLoader) {
        this.fileResourceLoader = Preconditions.checkNotNull(fileResourceLoader);
    }

    private void __initialize(final TsInterpreter interpreter, final boolean force) {
        // Stores of any other type have no initialized flag, so no initialize TML runs for them.
        if (!(this.getStore() instanceof InitializableMutableMemScopeStore)) {
            return;
        }

        final InitializableMutableMemScopeStore store =
                (InitializableMutableMemScopeStore) this.getStore();

        // Unlocked fast path: an initialized store skips the lock unless forced.
        if (store.isInitialized() && !force) {
            return;
        }

        // Check again under the store lock so the initialize TML runs only once per store unless forced.
        synchronized (this.getStore()) {
            if (!store.isInitialized() || force) {
                // The flag is cleared before the hook runs; if the hook throws, it stays false and
                // the next open retries.
                store.setInitialized(false);
                this._evalInitializeTml(interpreter);
                store.setInitialized(true);
                return;
            }
        }

        // Reached only when another thread finished initializing between the unlocked check and
        // acquiring the lock.
        Preconditions.checkState(store.isInitialized());
    }

    /**
     * Not final because _open and _setFileResourceLoader replace it after construction.
     */
    private FileResourceLoader fileResourceLoader;
    private final TsRequest request;
    private final Response response;
}

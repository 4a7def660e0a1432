package com.ixrevex.core.lang.taf;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.configuration.TsDataSourcesConfiguration;
import com.ixrevex.core.interpreter.configuration.TsOptionalConfiguration;
import com.ixrevex.core.interpreter.scope.TsAnonymousImmutableScope;
import com.ixrevex.core.lang.call.TsCallScope;

/**
 * The specialized TROY action file scope.
 */
public final class TsActionFileScope extends TsAnonymousImmutableScope {
    /**
     * The same file is kept both plain and wrapped, so lookups return a ready Optional without
     * allocating a new one.
     */
    private final TsActionFile actionFile;
    private final Optional<TsActionFile> actionFileOptional;
    private final Optional<TsOptionalConfiguration> configuration;

    /**
     * Looks up the action file in the current scope stack, then in the caller scope stacks of the enclosing call
     * scopes.
     *
     * @param interpreter the interpreter
     * @return the current action file, or absent if none is found
     */
    public static Optional<TsActionFile> getCurrentActionFile(final TsInterpreter interpreter) {
        // An action file scope in the current stack wins over any scope found through caller
        // stacks.
        Optional<TsActionFileScope> actionFileScope = interpreter.getCurrentScopeStack()
                .getScopeByType(TsActionFileScope.class);
        if (actionFileScope.isPresent()) {
            return actionFileScope.get().getActionFileOptional();
        }

        // With no action file scope and no call scope in the current stack, there is nothing
        // further to search.
        Optional<TsCallScope> callScope = interpreter.getCurrentScopeStack().getScopeByType(TsCallScope.class);
        if (!callScope.isPresent()) {
            return Optional.absent();
        }

        // Walks outward one call at a time, checking each caller stack for an action file scope
        // before moving to its enclosing call scope. The first match wins.
        do {
            actionFileScope = callScope.get().getCallerScopeStack().getScopeByType(TsActionFileScope.class);
            if (actionFileScope.isPresent()) {
                return actionFileScope.get().getActionFileOptional();
            }

            callScope = callScope.get().getCallerScopeStack().getScopeByType(TsCallScope.class);
        }
        while (callScope.isPresent());

        return Optional.absent();
    }


    /**
     * Instantiates a specialized TROY action file scope.
     *
     * @param actionFile action file to evaluate
     */
    public TsActionFileScope(final TsActionFile actionFile) {
        this.actionFile = Preconditions.checkNotNull(actionFile);
        this.actionFileOptional = Optional.of(actionFile);
        // Data sources are fixed from the action file when the scope is created, so this
        // configuration always reflects that file's sources.
        this.configuration = Optional.of(new TsDataSourcesConfiguration(actionFile.getDataSources()));
    }


    /**
     * Returns the action file.
     *
     * @return the action file
     */
    public TsActionFile getActionFile() {
        return actionFile;
    }


    /**
     * Returns an optional action file.
     *
     * It always returns an {@link  Optional} with a value.
     *
     * @return an optional action file
     */
    public Optional<TsActionFile> getActionFileOptional() {
        return actionFileOptional;
    }


    @Override
    public Optional<TsOptionalConfiguration> getConfiguration() {
        return configuration;
    }


    @Override
    protected TsResults _eval(final TsInterpreter interpreter) {
        // Evaluates only the file's code; the scope itself adds no results.
        return interpreter.eval(actionFile.getCode());
    }


    /**
     * Returns a {@link MoreObjects.ToStringHelper} object for the current object.
     *
     * @return a {@link MoreObjects.ToStringHelper} object for the current object
     */
    @Override
    protected MoreObjects.ToStringHelper _toStringHelper() {
        return super._toStringHelper().add("actionFile", actionFile);
    }
}

/*
 * Checked exception raised for an unknown variable scope name, keeping that name available through
 * getScope.
 */
package com.ixrevex.core.interpreter.scope;

import com.google.common.base.Preconditions;
import com.ixrevex.core.lang.TsString;

public final class NoSuchVariableScopeException extends Exception {

    public NoSuchVariableScopeException(
            final String message,
            final TsString scope
    ) {
        super(message);
        this.scope = Preconditions.checkNotNull(scope);
    }

    /**
     * The default message quotes the name, for example no such variable scope: 'foo'.
     */
    public NoSuchVariableScopeException(final TsString scope) {
        this(String.format("no such variable scope: '%s'", scope.asString()), scope);
    }

    public TsString getScope() {
        return scope;
    }

    private final TsString scope;

}

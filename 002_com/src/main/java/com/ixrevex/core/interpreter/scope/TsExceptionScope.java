/*
 * Scope that exposes an optional TsException through getException.
 */
package com.ixrevex.core.interpreter.scope;

import com.google.common.base.Optional;
import com.ixrevex.core.lang.TsException;

public interface TsExceptionScope extends TsScope {

    public Optional<TsException> getException();

}

/*
 * Exception scope whose held exception can also be dropped by calling clearException.
 */
package com.ixrevex.core.interpreter.scope;

import com.google.common.base.Optional;
import com.ixrevex.core.lang.TsException;

public interface TsCatchScope extends TsExceptionScope {

    public void clearException();

    @Override
    public Optional<TsException> getException();

}

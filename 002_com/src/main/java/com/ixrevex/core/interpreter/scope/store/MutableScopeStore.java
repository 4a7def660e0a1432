package com.ixrevex.core.interpreter.scope.store;

/**
 * A scope storage that allows write access to variables.
 */
public interface MutableScopeStore extends ScopeStore
{
}

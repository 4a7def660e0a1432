package com.ixrevex.core.interpreter.scope.store;

/**
 * A scope storage that guarantees its immutability: it can not be written.
 */
public interface ImmutableScopeStore extends ScopeStore
{
}

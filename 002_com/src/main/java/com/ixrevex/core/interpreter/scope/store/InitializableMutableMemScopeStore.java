package com.ixrevex.core.interpreter.scope.store;

/**
 * A writable map-backed store that records whether its initialize TML has run; the flag is
 * volatile, so the unsynchronized check of a scope opening on another thread sees it.
 */
public class InitializableMutableMemScopeStore extends MutableMemScopeStore
{
	public InitializableMutableMemScopeStore() {
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void setInitialized(final boolean initialized) {
		this.initialized = initialized;
	}

	private volatile boolean initialized = false;
}

package com.ixrevex.core.server.scope;

import com.ixrevex.core.interpreter.scope.store.InitializableMutableMemScopeStore;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Intended to be accessed concurrently by a single server thread while holding the lock of the session to which it
 * corresponds.
 */
public final class SessionScopeStore extends InitializableMutableMemScopeStore {
	/**
	 * Callers must hold this lock for the whole time they touch the store, since the store itself
	 * does no locking.
	 */
	public final ReentrantLock getLock() {
		return lock;
	}

	private final ReentrantLock lock = new ReentrantLock();
}

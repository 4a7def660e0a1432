/*
 * Checks that TsReadWriteLock lets readers share and makes writers exclusive. The test thread
 * holds one lock while another thread probes the other, and assignment copying is checked to
 * return the lock itself.
 */
package com.ixrevex.core.util.concurrent.locks;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevex.core.lang.TsAssignmentCopyable;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.locks.Lock;

import org.junit.jupiter.api.Test;

class TsReadWriteLockTest {

	/**
	 * Tries the lock on another thread, releasing it again when taken.
	 */
	private static boolean takenElsewhere(final Lock lock) throws Exception {
		// The probe runs on another thread, so the test thread's own hold cannot be re-entered.
		// get() waits for the probe, so its unlock happens before the next assertion.
		return CompletableFuture.supplyAsync(() -> {
			if (!lock.tryLock()) {
				return false;
			}
			lock.unlock();
			return true;
		}).get();
	}

	@Test
	void readersShareAndWritersExclude() throws Exception {
		final TsReadWriteLock lock = new TsReadWriteLock();
		// A variable assigned the lock holds the same lock.
		assertSame(lock, TsAssignmentCopyable.copyOnAssignment(lock));
		lock.readLock().lock();
		assertTrue(takenElsewhere(lock.readLock()));
		// A held read lock keeps writers out on other threads.
		assertFalse(takenElsewhere(lock.writeLock()));
		lock.readLock().unlock();
		lock.writeLock().lock();
		assertFalse(takenElsewhere(lock.readLock()));
		lock.writeLock().unlock();
		// After the write lock is released, another thread can take it.
		assertTrue(takenElsewhere(lock.writeLock()));
	}

}

package com.ixrevex.core.util.concurrent.locks;

import com.google.common.base.MoreObjects;
import com.ixrevex.core.lang.TsAssignmentCopyable;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A reentrant read-write lock as a script object: many readers or one writer at a time.
 */
public final class TsReadWriteLock implements TsAssignmentCopyable {

    /**
     * The lock itself is assigned, so every variable holding it guards the same resource.
     */
    @Override
    public TsReadWriteLock copyOnAssignment() {
        return this;
    }

    public Lock readLock() {
        return delegate.readLock();
    }

    public Lock writeLock() {
        return delegate.writeLock();
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).addValue(delegate).toString();
    }

    private final ReentrantReadWriteLock delegate = new ReentrantReadWriteLock();

}

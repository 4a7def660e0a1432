/*
 * Implements a tag that runs a block while holding the write side of a read-write lock. It reuses
 * the locking routine ReadLocked.lock, giving it the write lock, and passes the optional tryMs
 * value through unchanged.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.native_.annotation.MultiReturn;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.core.util.concurrent.locks.TsReadWriteLock;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class WriteLocked extends TsNativeMethodTag {

    WriteLocked() { super(StlLogMarkers.WRITELOCKED); }

    @MultiReturn
    public final TsResults call(
            final TsInterpreter interpreter,
            final TsReadWriteLock lock,
            @Nullable final TsText tryMs,
            @com.ixrevex.core.lang.native_.annotation.Block final TsBlock block) {
        // Only the lock differs from the read-locked case; timing and block evaluation are left to
        // ReadLocked.lock, whose result is returned as is.
        return ReadLocked.lock(interpreter,
                               lock.writeLock(),
                               tryMs,
                               block);
    }
}

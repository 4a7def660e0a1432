/*
 * Runs a block while holding the read lock of a given read-write lock, waiting at most a timeout
 * to acquire it. The static lock helper acquires, evaluates and releases, and it accepts any Lock,
 * not just a read lock.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.native_.annotation.MultiReturn;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.core.util.concurrent.locks.TsLockAcquisitionException;
import com.ixrevex.core.util.concurrent.locks.TsReadWriteLock;
import com.ixrevex.stl.StlLogMarkers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import javax.annotation.Nullable;

final class ReadLocked extends TsNativeMethodTag {

   ReadLocked() {
      super(StlLogMarkers.READLOCKED);
   }


   /**
    * tryMs is text converted to a number. Null or negative means the 10,000 ms default, and 0
    * makes a single attempt without waiting. If the lock is not acquired in time, or the wait is
    * interrupted, TsLockAcquisitionException is thrown and the block never runs.
    */
   static TsResults lock(final TsInterpreter interpreter, final Lock lock, @Nullable final TsText tryMs, final TsBlock block) {
      int tryMs_= -1;
      if (tryMs != null) {
         tryMs_ = TsNumber.valueOf(tryMs).intValue();
      }
      if (tryMs_ < 0) {
         tryMs_ = TRY_MS_DEFAULT;
      }
      try {
         if (!lock.tryLock(tryMs_, TimeUnit.MILLISECONDS)) {
            throw new TsLockAcquisitionException("could not acquire lock after timeout");
         }
      } catch (final InterruptedException e) {
         throw new TsLockAcquisitionException(e);
      }
      // The lock is acquired before this try, so the unlock in finally runs only after a
      // successful acquire, and it still runs when the block throws.
      try {
         return interpreter.eval((TsInterpretable) block);
      } finally {
         lock.unlock();
      }
   }


   @MultiReturn
   public final TsResults call(final TsInterpreter interpreter, final TsReadWriteLock lock, @Nullable final TsText tryMs,
                                                                                            @com.ixrevex.core.lang.native_.annotation.Block final TsBlock block) {
      return lock(interpreter, lock.readLock(), tryMs, block);
   }

   private static final int TRY_MS_DEFAULT = 10_000;

}

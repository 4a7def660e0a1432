/*
 * Creates and returns a new TsReadWriteLock on every call; ReadLocked takes the read lock of such
 * a lock to guard a block.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.core.util.concurrent.locks.TsReadWriteLock;
import com.ixrevex.stl.StlLogMarkers;

final class ReadWriteLock extends TsNullaryTag {

   ReadWriteLock() {
      super(StlLogMarkers.READWRITELOCK);
   }

   @Override
   protected TsResults _call(final TsInterpreter interpreter) {
      return TsResults.of(new TsReadWriteLock());
   }
}

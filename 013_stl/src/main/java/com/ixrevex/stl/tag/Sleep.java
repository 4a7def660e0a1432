package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

/**
 * Pauses the current request for the given number of milliseconds (counted as in
 * {@link ReadLocked}) and returns nothing.
 */
final class Sleep extends TsNativeMethodTag {

   Sleep() {
      super(StlLogMarkers.SLEEP);
   }

   public void call(final TsInterpreter interpreter, final TsText ms) {
      final long ms_ = TsNumber.valueOf(ms).longValue();
      _info(interpreter, "{}", ms_);
      try {
         Thread.sleep(ms_);
      } catch (final InterruptedException e) {
         // The interrupt is kept for the code above, and the request ends with the error.
         Thread.currentThread().interrupt();
         throw TsException.wrap(e);
      }
   }
}

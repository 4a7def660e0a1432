/*
 * Clears the buffer of the interpreter's debug logger and yields empty results.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

/**
 * Purges the debug output buffer.
 *
 */
final class PurgeDebug extends TsNullaryTag {

   PurgeDebug() {
      super(StlLogMarkers.PURGEDEBUG);
   }

   @Override
   protected TsResults _call(final TsInterpreter interpreter) {
      interpreter.getLoggerStack().getDebugLogger().clear();
      return TsResults.of();
   }

}

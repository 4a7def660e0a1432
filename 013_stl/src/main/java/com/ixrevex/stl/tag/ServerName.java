package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

/**
 * The '@SERVER' STL pragma.
 *
 * <p>
 * Removed; logs a warning and returns undefined.
 */
@Deprecated
final class ServerName extends TsNullaryTag {


  @Override
  protected TsResults _call(final TsInterpreter interpreter) {
    // Kept only so old templates still parse; it produces a warning and no output.
    _warn(interpreter, "@SERVER has been removed.");
    return TsUndefined.getInstance().asResults();
  }

  /**
   * The '@SERVER' STL pragma.
   */
  ServerName() {
    super(StlLogMarkers.SERVERNAME);
  }
}

/*
 * A tag with no arguments and a required block. It runs the block inside a TsErrorsLoopScope and
 * returns whatever the interpreter's evaluation of that scope produces.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.tml.TsNullaryRequiredBlockTag;
import com.ixrevex.stl.StlLogMarkers;
import com.ixrevex.stl.scope.TsErrorsLoopScope;

final class Errors
    extends TsNullaryRequiredBlockTag
{
  Errors()
  {
    super(StlLogMarkers.ERRORS);
  }

  @Override
  protected TsResults _call(final TsInterpreter interpreter, final TsBlock _block)
  {
    return interpreter.eval(new TsErrorsLoopScope(_block));
  }
}

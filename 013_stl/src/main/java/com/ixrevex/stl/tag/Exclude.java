/*
 * A tag with no arguments that evaluates its required block only for its side effects. It logs
 * Begin and End around the block and discards the block's results by returning an empty result.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.tml.TsNullaryRequiredBlockTag;
import com.ixrevex.stl.StlLogMarkers;

final class Exclude
    extends TsNullaryRequiredBlockTag
{
  Exclude()
  {
    super(StlLogMarkers.EXCLUDE);
  }

  @Override
  protected TsResults _call(final TsInterpreter interpreter, final TsBlock _block)
  {
    _info(interpreter, "Begin");
    interpreter.eval((TsInterpretable)_block);
    _info(interpreter, "End");
    return TsResults.of();
  }
}

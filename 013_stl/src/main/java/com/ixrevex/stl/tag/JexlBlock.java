/*
 * Evaluates the required block as TS, joins its output into one string and runs that string as a
 * JEXL script through Jexl.executeScript. TS tags inside the block can therefore build the script
 * text before JEXL parses it.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNullaryRequiredBlockTag;
import com.ixrevex.stl.StlLogMarkers;

final class JexlBlock extends TsNullaryRequiredBlockTag {

  JexlBlock() {

    super(StlLogMarkers.JEXLBLOCK);

  }

  @Override
  protected TsResults _call(
      final TsInterpreter interpreter, final TsBlock block) {

    return Jexl.executeScript(
        interpreter,
        TsString.valueOf(interpreter.eval((TsInterpretable) block).join()).asString());
  
  }

}

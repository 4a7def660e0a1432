/*
 * Evaluates a required block inside a new TsLocalScope. The tag hands the interpreter an anonymous
 * scope whose _eval runs the block, and it returns the results of that evaluation.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.TsLocalScope;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.tml.TsNullaryRequiredBlockTag;
import com.ixrevex.stl.StlLogMarkers;

final class Block extends TsNullaryRequiredBlockTag {

  Block() {
    super(StlLogMarkers.BLOCK);
  }

  protected TsResults _call(final TsInterpreter interpreter, final TsBlock block) {
    return interpreter.eval(
        new TsLocalScope() {

          protected TsResults _eval(final TsInterpreter eval) {
            // The cast selects the TsInterpretable overload of eval for the block.
            return interpreter.eval((TsInterpretable) block);
          }

        }
    );
  }

} // Block

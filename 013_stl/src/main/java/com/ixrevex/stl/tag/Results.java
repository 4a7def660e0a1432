/*
 * Implements a results tag in two versions; each returns, as one string, the accumulated results
 * of frames in the visible frame stack. Frames are walked in the order the stack yields them, and
 * results-accumulator frames contribute only once an action-scope frame has been seen. Version
 * zero starts that walk with no action found. Version eight starts as if one had already been
 * found, so every accumulator frame contributes. The outer tag registers both versions and no
 * further single-version tags.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.InterpreterFrame;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsResultsAccumulator;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.taf.TsActionScope;
import com.ixrevex.core.lang.tml.TsMultiVersionTag;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.core.lang.tml.TsSingleVersionTag;
import com.ixrevex.stl.StlLogMarkers;

final class Results extends TsMultiVersionTag {

  public static class ResultsV0 extends TsNullaryTag {

    protected ResultsV0(final TsVersion version) {
      super(StlLogMarkers.RESULTS, version);
    }

    /**
     * Private, but still reachable from the enclosing class, which creates the version-zero
     * instance with it.
     */
    private ResultsV0() {
      this(TsVersion.ZERO);
    }

    protected TsResults _call(final TsInterpreter interpreter) {
      return _call(interpreter, false);
    }

    /**
     * foundAction turns true at the first action-scope frame and stays true, so accumulators
     * earlier in the walk are skipped. Results are converted to strings and joined with no
     * separator; if nothing is collected, the result is an empty string.
     */
    protected TsResults _call(final TsInterpreter interpreter, boolean foundAction) {
      final StringBuilder resultsBuilder = new StringBuilder();

      for (final InterpreterFrame frame : interpreter.getCurrentVisibleFrameStack()) {
        if (frame.getInterpretable() instanceof TsResultsAccumulator) {
          if (foundAction) {
            for (final TsObject result :
                ((TsResultsAccumulator) frame.getInterpretable()).getAccumulatedResults()) {
              resultsBuilder.append(TsString.valueOf(result).asString());
            }
          }
        } else if (frame.getInterpretable() instanceof TsActionScope) {
          foundAction = true;
        }
      }

      return TsResults.of(TsString.valueOf(resultsBuilder.toString()));
    }
  }

  public static final class ResultsV8 extends ResultsV0 {
    private ResultsV8() {
      super(TsVersion.EIGHT);
    }

    protected TsResults _call(final TsInterpreter interpreter) {
      // Passing true makes every accumulator frame count, regardless of where action scopes sit.
      return super._call(interpreter, true);
    }
  }

  public Results() {
    super(new ResultsV0(), new ResultsV8(), new TsSingleVersionTag[] {});
  }
}

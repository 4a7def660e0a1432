/*
 * Provides the tag in two versions, V0 for template version zero and V8 for version eight, which
 * share one walk over the visible interpreter frames. The walk clears the accumulated results of
 * results-accumulating frames, but only once it has passed a frame holding an action scope. V8
 * starts with that flag already set, so it clears every accumulating frame it sees. Contents that
 * are not blank are logged before they are cleared.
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
import com.ixrevex.stl.StlLogMarkers;

import org.apache.commons.lang3.StringUtils;

/**
 * This tag is deprecated and will always return an empty string.
 *
 */
final class PurgeResults extends TsMultiVersionTag {

   public static class PurgeresultsV0 extends TsNullaryTag {

      protected PurgeresultsV0(final TsVersion stemTemplateVersion) {
         super(StlLogMarkers.PURGERESULTS, stemTemplateVersion);
      }

      private PurgeresultsV0() {
         this(TsVersion.ZERO);
      }

      @Override
      protected TsResults _call(final TsInterpreter interpreter) {
         return _call(interpreter, false);
      }

      /**
       * Once foundAction is set it stays true. In V0, accumulating frames met before the first
       * action-scope frame keep their results, and every accumulating frame after it is cleared.
       */
      protected TsResults _call(final TsInterpreter interpreter, boolean foundAction) {
         StringBuilder resultsBuilder = new StringBuilder();

         // grab results off of visible frames only
         for (final InterpreterFrame frame : interpreter.getCurrentVisibleFrameStack()) {
            if (frame.getInterpretable() instanceof TsResultsAccumulator) {
               if (foundAction) {
                  // Results count as blank only if each one is a TsString of whitespace, and an
                  // empty list is blank. For example, ["", "  "] is not logged, while ["", "x"] or
                  // any non-string result is.
                  boolean isBlank = true;
                  for (TsObject result : ((TsResultsAccumulator)frame.getInterpretable()).getAccumulatedResults()) {
                     if (!(result instanceof TsString)) {
                        isBlank = false;
                        break;
                     }
                     if (!StringUtils.isBlank(((TsString)result).asString())) {
                        isBlank = false;
                        break;
                     }
                  }
                  if (!isBlank) {
                     _info(interpreter, "purging results {}", ((TsResultsAccumulator)frame.getInterpretable()).getAccumulatedResults());
                  }
                  ((TsResultsAccumulator) frame.getInterpretable()).clearAccumulatedResults();
               }
            } else if (frame.getInterpretable() instanceof TsActionScope) {
               foundAction = true;
            }
         }

         return TsResults.of(TsString.valueOf(resultsBuilder.toString()));
      }
   }


   static public final class PurgeresultsV8 extends PurgeresultsV0 {

      private PurgeresultsV8() {
         super(TsVersion.EIGHT);
      }

      @Override
      protected TsResults _call(final TsInterpreter interpreter) {
         return _call(interpreter, true);
      }
   }

   public PurgeResults () {
      super(new PurgeresultsV0(), new PurgeresultsV8());
   }
}

/*
 * Returns a random whole number between two optional bounds, with both ends included.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class Random extends TsBinaryTag<TsNumberOrString, TsNumberOrString> {

   Random() {
      super(
            new TsGenericFormalParameter(
                  TsNumberOrString.class,
                  "high",
                  TsGenericFormalParameter.FLAGS_OPTIONAL),
            new TsGenericFormalParameter(
                  TsNumberOrString.class,
                  "low",
                  TsGenericFormalParameter.FLAGS_OPTIONAL),
                  StlLogMarkers.RANDOM);
   }

   @Override
   public TsResults _call(final TsInterpreter interpreter, @Nullable final TsNumberOrString high,
                                                            @Nullable final TsNumberOrString low) {
      // Each bound may be a number or a string and is converted to TsNumber; a missing bound is
      // passed on as null.
      return TsResults.of(__call(interpreter, (high != null) ? TsNumber.valueOf(high) : null, (low != null) ? TsNumber.valueOf(low) : null));
   }

   /**
    * Draws a value from low to high inclusive: nextInt(high - low + 1) gives 0 to high - low, and
    * low is then added. For example, low 5 and high 10 give nextInt(6) + 5, which is 5 to 10.
    * Equal bounds return that value, and low above high throws TsIllegalArgumentException.
    */
   private TsNumber __call(final TsInterpreter interpreter, final int high, final int low) {
      _info(interpreter, "{} - {}", low, high);
      if (low < high) {
         return TsNumber.valueOf(random.nextInt(high - low + 1) + low);
      } else if (low == high) {
         return TsNumber.valueOf(low);
      } else {
         throw new TsIllegalArgumentException(low + " < " + high);
      }
   }

   /**
    * With no bounds the range is 0 to Short.MAX_VALUE, which is 32767. A lone bound, whether high
    * or low, becomes the upper bound with 0 as the lower, so low=7 alone gives 0 to 7 and a lone
    * negative bound throws. intValue drops fractions, so 3.9 becomes 3.
    */
   private TsNumber __call(final TsInterpreter interpreter, @Nullable final TsNumber high, @Nullable final TsNumber low) {
      if (high == null && low == null) {
         return __call(interpreter, Short.MAX_VALUE, 0);
      } else if (high != null && low != null) {
         return __call(interpreter, high.asNumber().intValue(), low.asNumber().intValue());
      } else if (high != null) {
         return __call(interpreter, high.asNumber().intValue(), 0);
      } else {
         return __call(interpreter, low.asNumber().intValue(), 0);
      }
   }

   /**
    * A single generator per tag instance is reused for every call.
    */
   private final java.util.Random random = new java.util.Random();
}

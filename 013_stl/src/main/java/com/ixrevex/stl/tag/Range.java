/*
 * Builds a TsRange from a required start and a required stop, each a number or a string, and
 * returns it as the only result.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.core.util.TsRange;
import com.ixrevex.stl.StlLogMarkers;

final class Range extends TsBinaryTag<TsNumberOrString, TsNumberOrString> {

   Range() {
      super(
            new TsGenericFormalParameter(
                  TsNumberOrString.class,
                  "start"),
            new TsGenericFormalParameter(
                  TsNumberOrString.class,
                  "stop"),
                  StlLogMarkers.RANGE);
   }

   @Override
   protected TsResults _call(final TsInterpreter interpreter, final TsNumberOrString start,
                                                               final TsNumberOrString stop) {
      // Both values are passed to TsRange as given; this tag does no conversion or checking of its
      // own.
      return TsResults.of(new TsRange(start, stop));
   }
}

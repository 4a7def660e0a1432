/*
 * Reports the parameters of the last statement executed in the nearest enclosing call scope as a
 * TsArray with one row per parameter: a name such as 'v1' or 'v2', a direction, and a value.
 * Outside a call scope, or before any statement result exists, it returns the shared empty-array
 * result DEFAULT.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsCallScope;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

final class BoundVals extends TsNullaryTag {

  BoundVals() {
    super(StlLogMarkers.BOUNDVALS);
  }

  protected TsResults _call(final TsInterpreter interpreter) {

    _info(interpreter, "");

    final Optional<TsCallScope> callScope =
        interpreter.getCurrentScopeStack().getScopeByType(TsCallScope.class);

    if (!callScope.isPresent()) {
      return DEFAULT;
    }

    if (!callScope.get().getLastStatementExecutionResult().isPresent()) {
      return DEFAULT;
    }

    final Optional<ImmutableList<TsObject>> boundVals =
        callScope.get().getLastStatementExecutionResult().get().getBoundVals();
    final Optional<ImmutableList<TsNumber>> outParameterIndices =
        callScope.get().getLastStatementExecutionResult().get().getOutParameterIndices();

    TsArray.Builder arrayBuilder = TsArray.builder();

    // The loop counts from 1 with no upper bound and stops at the first index that has neither a
    // bound value nor an out-parameter mark. With bound values [a, b] and out indices [2, 3], the
    // rows are v1 IN a, v2 IN/OUT b and v3 OUT with an empty value, and index 4 ends the loop.
    for (int i = 1; ; ++ i) {
      final Optional<TsObject> boundVal;
      // Parameter indices start at 1 while the list starts at 0, hence i - 1.
      if (boundVals.isPresent() && ((i - 1) < boundVals.get().size())) {
        boundVal = Optional.of(boundVals.get().get(i - 1));
      } else {
        boundVal = Optional.absent();
      }

      final boolean isOutParameter =
          outParameterIndices.isPresent() &&
              !outParameterIndices.get().isEmpty() &&
              outParameterIndices.get().contains(TsNumber.valueOf(i));

      if (!boundVal.isPresent() && !isOutParameter) {
        break;
      }

      arrayBuilder = arrayBuilder.addRow()
          .addCell(TsString.valueOf("v" + i));

      if (isOutParameter) {
        if (boundVal.isPresent()) {
          arrayBuilder = arrayBuilder.addCell(IN_OUT).addCell(
              boundVal.get() instanceof TsText ? ((TsText) boundVal.get()) : NON_ARRAY_COMPATIBLE_VALUE
          );
        } else {
          arrayBuilder = arrayBuilder.addCell(OUT).addCell(TsString.EMPTY);
        }
      } else {
        // Reaching this line means boundVal is present, because an index that is not an out
        // parameter and has no value has already broken the loop. Values that are not TsText are
        // shown as a placeholder string.
        arrayBuilder = arrayBuilder.addCell(IN).addCell(
            boundVal.get() instanceof TsText ? ((TsText) boundVal.get()) : NON_ARRAY_COMPATIBLE_VALUE
        );
      }
    } // for

    final TsArray array = arrayBuilder.build();

    return TsResults.of(array);
  } // _call

  private static final TsResults DEFAULT = TsResults.of(TsArray.create());
  private static final TsString IN = TsString.valueOf("IN");
  private static final TsString IN_OUT = TsString.valueOf("IN/OUT");
  private static final TsString OUT = TsString.valueOf("OUT");
  private static final TsString NON_ARRAY_COMPATIBLE_VALUE =
      TsString.valueOf("<non-array-compatible value>");
} // BoundVals

/*
 * Removes one element, by 1-based position, from an ordered list held in a named variable, and
 * returns the removed element; with no position given, the last element is removed. The position
 * is checked against the list before either branch changes anything. An immutable list is then
 * replaced by a copy without the element, while a mutable list loses it in place. The variable is
 * rebound to the resulting list.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsMutableOrderedList;
import com.ixrevex.core.util.TsOrderedList;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class RemoveItem extends TsBinaryTag<TsObject, TsNumberOrString> {

  RemoveItem() {
    super(
        new TsGenericFormalParameter(
            TsObject.class,
            TsString.valueOf("collection"),
            TsGenericFormalParameter.FLAGS_VARIABLE),
        new TsGenericFormalParameter(
            TsNumberOrString.class,
            TsString.valueOf("position"),
            TsGenericFormalParameter.FLAGS_OPTIONAL),
        StlLogMarkers.REMOVEITEM);
  }

  @Override
  @SuppressWarnings("unchecked")
  protected TsResults _call(
      final TsInterpreter interpreter,
      final TsObject listvar,
      final @Nullable TsNumberOrString position) {

    // The first argument is a variable name; the resolve result is kept so the list can be rebound
    // after removal.
    final ScopeStack.ResolveResult resolve =
        interpreter
            .getCurrentScopeStack()
            .resolveVariableUnchecked(InterpretedVariableFactory.getInstance().valueOf(listvar));
    final TsOrderedList<TsObject> list =
        (TsOrderedList<TsObject>) resolve.getAs(TsOrderedList.class);

    /* do this first to fail early on bad input before any mutation happens */
    final int positionInt = position != null ? TsNumber.valueOf(position).intValue() : list.size();
    // Valid positions are 1 to size: for a 3-element list with no position, positionInt is 3 and
    // index 2 is removed, while 4 or 0 is rejected. An empty list with no position gives 0, passes
    // this check and fails the next one.
    if (positionInt > list.size()) {
      throw new TsIllegalArgumentException(
          String.format(
              "POSITION (%d) is larger than the list size (%d)", positionInt, list.size()));
    } else if (positionInt < 1) {
      throw new TsIllegalArgumentException(
          String.format("POSITION (%d) is < 1", positionInt));
    }

    final TsObject removedObject;
    final TsOrderedList<TsObject> mutatedList;
    if (list instanceof TsImmutableOrderedList) {
      // Positions are 1-based, so the index is one lower. The element is read before copyAndRemove
      // because the copy no longer holds it.
      removedObject = ((TsImmutableOrderedList<TsObject>) list).get(positionInt - 1);
      mutatedList = ((TsImmutableOrderedList<TsObject>) list).copyAndRemove(positionInt - 1);
    } else if (list instanceof TsMutableOrderedList) {
      // The mutable remove hands back the element it took out, so no separate read is needed.
      removedObject = ((TsMutableOrderedList<TsObject>) list).remove(positionInt - 1);
      mutatedList = list;
    } else {
      throw new UnsupportedOperationException();
    }

    // Needed for the immutable branch, whose result is a new list; for a mutable list it rebinds
    // the same object.
    resolve.rebind(mutatedList);

    return TsResults.of(removedObject);
  }
}

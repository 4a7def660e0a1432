/*
 * Reverses an ordered list through one dual tag that offers two forms. The functional form returns
 * a reversed list; the procedural form reverses the list held in a named variable. Both use one
 * shared helper, which copies and reverses an immutable list or reverses a mutable list in place.
 * The functional form first takes a shallow copy of its argument and reverses that copy. The
 * procedural form resolves the variable and rebinds it to the helper's result.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.native_.annotation.Convert;
import com.ixrevex.core.lang.native_.annotation.Variable;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsMutableOrderedList;
import com.ixrevex.core.util.TsOrderedList;
import com.ixrevex.stl.StlLogMarkers;

public class ReverseList extends DualParadigmTag {

  private abstract static class CommonReverseList extends TsNativeMethodTag {

    CommonReverseList() {
      super(StlLogMarkers.REVERSELIST);
    }

    @SuppressWarnings("unchecked")
    protected final TsOrderedList<TsObject> _reverseList(final TsOrderedList<TsObject> list) {
      final TsOrderedList<TsObject> result;
      if (list instanceof TsImmutableOrderedList) {
        result = ((TsImmutableOrderedList<TsObject>) list).copyAndReverse();
      } else if (list instanceof TsMutableOrderedList) {
        ((TsMutableOrderedList<TsObject>) list).reverse();
        result = list;
      } else {
        // Other list kinds fail, with the concrete class name as the message.
        throw new UnsupportedOperationException(list.getClass().getCanonicalName());
      }
      return result;
    }
  }

  private static final class FunctionalReverseList extends CommonReverseList
      implements TsFunctionalTag {
    @SuppressWarnings("unchecked")
    public TsOrderedList<TsObject> call(
        final TsInterpreter interpreter, final TsOrderedList<TsObject> list) {
      _info(interpreter, "LIST={}", list);
      // Reversing the shallow copy means the in-place branch works on the copy rather than on the
      // argument itself.
      final TsOrderedList<TsObject> clonedList = list.shallowCopy();

      return _reverseList(clonedList);
    }
  }

  private static final class ProceduralReverseList extends CommonReverseList
      implements TsProceduralTag {
    @SuppressWarnings("unchecked")
    public void call(
        final TsInterpreter interpreter,
        final @Convert @Variable TsInterpretedVariable listvar) {
      _info(interpreter, "LISTVAR={}", listvar);
      final ScopeStack.ResolveResult resolve =
          interpreter.getCurrentScopeStack().resolveVariableUnchecked(listvar);
      // Rebinding is what makes the immutable case visible through the variable, since that branch
      // returns a new list.
      resolve.rebind(_reverseList((TsOrderedList<TsObject>) resolve.getAs(TsOrderedList.class)));
    }
  }

  ReverseList() {
    super(new FunctionalReverseList(), new ProceduralReverseList());
  }
}

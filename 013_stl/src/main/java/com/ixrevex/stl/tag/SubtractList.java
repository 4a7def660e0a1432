/*
 * Removes from one list every element that occurs in a second list, and offers this both as a
 * function that returns the result and as a procedure that rewrites a variable. Both forms share
 * _subtractList. The functional form works on a shallowCopy of its list argument. The procedural
 * form resolves the named variable and rebinds it to whatever _subtractList returns.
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

/**
 * SUBTRACTLIST (proc+func)
 */
public class SubtractList extends DualParadigmTag {

    private static abstract class CommonSubtractList extends TsNativeMethodTag {

        CommonSubtractList() {
            super(StlLogMarkers.SUBTRACTLIST);
        }

        /**
         * The result may be the same list object (when other is empty, or the list is mutable) or
         * a new one (when the list is immutable), so callers must use the returned value rather
         * than rely on an in-place change.
         */
        protected final TsOrderedList<TsObject> _subtractList(
                final TsOrderedList<TsObject> list, final TsOrderedList<TsObject> other) {
            if (other.isEmpty()) {
                return list;
            }
            // Holds the monitor of other while it is iterated, so code that also synchronizes on
            // that list cannot change it during the removal.
            synchronized (other) {
                if (list instanceof TsImmutableOrderedList) {
                    return ((TsImmutableOrderedList<TsObject>) list).copyAndRemoveAll(other.asIterable());
                } else if (list instanceof TsMutableOrderedList) {
                    ((TsMutableOrderedList<TsObject>) list).removeAll(other.asIterable());
                    return list;
                } else {
                    // Any TsOrderedList that is neither immutable nor mutable is rejected, with
                    // its class name as the message.
                    throw new UnsupportedOperationException(list.getClass().getCanonicalName());
                }
            }
        }

    }

    private static final class FunctionalSubtractList extends CommonSubtractList implements TsFunctionalTag {

        public TsOrderedList<TsObject> call(final TsInterpreter interpreter,
                final TsOrderedList<TsObject> list, final TsOrderedList<TsObject> other) {
            _info(interpreter, "LIST={}", list);
            final TsOrderedList<TsObject> clonedList = list.shallowCopy();
            // Subtracting from the shallow copy rather than from list keeps a mutable argument
            // from being edited in place by the functional form.
            return _subtractList(clonedList, other);
        }

    }

    private static final class ProceduralSubtractList extends CommonSubtractList implements TsProceduralTag {

        public void call(final TsInterpreter interpreter, @Convert @Variable final TsInterpretedVariable listvar,
                         final TsOrderedList<TsObject> other) {
            _info(interpreter, "LISTVAR={}", listvar);
            final ScopeStack.ResolveResult resolve = interpreter.getCurrentScopeStack().resolveVariableUnchecked(listvar);
            // Rebinding is needed because the immutable path returns a new list and leaves the
            // variable's old value untouched; for a mutable list the variable is rebound to the
            // same object.
            resolve.rebind(_subtractList(resolve.getAs(TsOrderedList.class), other));
        }

    }

    SubtractList() {
        super(new FunctionalSubtractList(), new ProceduralSubtractList());
    }

}

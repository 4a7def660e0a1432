/*
 * Removes every occurrence of an item from a list. The functional form returns the resulting list,
 * and the procedural form updates a list variable. _delete chooses by list kind: an immutable list
 * yields a copy without the item, while a mutable list is edited in place and returned.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.native_.annotation.Convert;
import com.ixrevex.core.lang.native_.annotation.Variable;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsImmutableList;
import com.ixrevex.core.util.TsList;
import com.ixrevex.core.util.TsMutableList;
import com.ixrevex.stl.StlLogMarkers;

final class DeleteItem extends DualParadigmTag {
    private static abstract class CommonDeleteItem extends TsNativeMethodTag {
        CommonDeleteItem() {
            super(StlLogMarkers.DELETEITEM);
        }

        protected final static TsList<TsObject> _delete(
                final TsList<TsObject> list,
                final TsObject item
                ) {
            // Delete every occurrence of the item
            if (list instanceof TsImmutableList) {
                // For example, deleting 2 from [1, 2, 3, 2] yields [1, 3].
                return (TsList) ((TsImmutableList<TsObject>)list).copyAndRemoveEvery(item);
            } else if (list instanceof TsMutableList) {
                ((TsMutableList<TsObject>)list).removeEvery(item);
                return list;
            } else {
                // Other list implementations are rejected.
                throw new UnsupportedOperationException();
            }
        }
    }

    private static final class FunctionalDeleteItem extends CommonDeleteItem implements TsFunctionalTag {
        public TsObject call(
                final TsInterpreter interpreter,
                final TsList<TsObject> list,
                final TsObject item
                ) {
            _info(interpreter, "LIST={} ITEM={}", list, item);

            // Working on a shallow copy keeps the caller's list intact, even when the copy is
            // mutable and edited in place.
            return _delete(list.shallowCopy(), item);
        }
    }

    private static final class ProceduralDeleteItem extends CommonDeleteItem implements TsProceduralTag {
        public void call(
                final TsInterpreter interpreter,
                @Convert @Variable final TsInterpretedVariable listvar,
                final TsObject item
                ) {
            _info(interpreter, "LISTVAR={} ITEM={}", listvar, item);

            final ScopeStack.ResolveResult listResult = interpreter.getCurrentScopeStack().resolveVariableUnchecked(listvar);
            // The variable is resolved without a check and then rebound to whatever _delete
            // returns, which is the same list when it is mutable.
            listResult.rebind(_delete((TsList<TsObject>) listResult.getAs(TsList.class), item));
        }
    }

    DeleteItem() {
        super(new FunctionalDeleteItem(), new ProceduralDeleteItem());
    }
}

package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.native_.annotation.Convert;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.Variable;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsList;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

@SuppressWarnings("deprecation")
final class AddLists extends DualParadigmTag {

    private abstract static class CommonAddLists extends TsNativeMethodTag {

        CommonAddLists() {
            super(StlLogMarkers.ADDLISTS);
        }
    }

    private static final class FunctionalAddLists extends CommonAddLists
            implements TsFunctionalTag {

        /**
         * Returns a new list containing the same items from $LIST, plus all of the items from $OTHER, added to it before item number $POSITION
         * or at the end of $LIST.
         */
        public TsObject call(final TsInterpreter interpreter,
                             final TsList<?> list,
                             final TsList<TsObject> other,
                             @KeywordOnly
                             final @Nullable TsNumberOrString position) {

            _info(interpreter, "LIST={} ITEMS={} POSITION={}", list, other, position);

            final TsList<TsObject> clonedList = (TsList<TsObject>) list.shallowCopy();
            // Locking other keeps it from changing while its items are being copied into the list.
            synchronized(other) {
                // The copy of list is what gets changed, so the caller's list keeps its contents.
                return AddItems.addItems(clonedList, other.asIterable(), position);
            }
        }
    }

    private static final class ProceduralAddLists extends CommonAddLists
            implements TsProceduralTag {

        /**
         * Modifies the $LIST by adding all of the items from $OTHER before item number $POSITION or at the end of the $LIST. All of the items from
         * $OTHER are added one after the other, in the same order, to $LIST
         */
        public void call(final TsInterpreter interpreter,
                         @Convert
                         @Variable
                         final TsInterpretedVariable listvar,
                         final TsList<TsObject> other,
                         @KeywordOnly
                         final @Nullable TsNumberOrString position) {

            final ScopeStack.ResolveResult resolve = interpreter.getCurrentScopeStack().resolveVariableUnchecked(listvar);
            // The lock on other is held for the whole add and rebind, so its items are read as one
            // consistent set.
            synchronized(other) {
                // Rebinding is needed because an immutable target list comes back as a new object.
                resolve.rebind(AddItems.addItems(resolve.getAs(TsList.class), other.asIterable(), position));
            }
        }
    }

    AddLists() {
        super(new FunctionalAddLists(), new ProceduralAddLists());
    }
}

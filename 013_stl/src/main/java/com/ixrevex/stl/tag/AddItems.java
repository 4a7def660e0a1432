/*
 * Adds a sequence of items to a list, either appended at the end or inserted before a 1-based
 * position, through the shared addItems helper. The functional form works on a shallow copy of the
 * list and returns that copy. The procedural form resolves a variable, lets the helper change or
 * replace its list, and then rebinds the variable to the result. Both forms are registered
 * together through the DualParadigmTag constructor.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.native_.annotation.Args;
import com.ixrevex.core.lang.native_.annotation.Convert;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.Variable;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsImmutableList;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsList;
import com.ixrevex.core.util.TsMutableList;
import com.ixrevex.core.util.TsMutableOrderedList;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

@SuppressWarnings("deprecation")
final class AddItems extends DualParadigmTag {

    /**
     * Returns the list that holds the added items. For an immutable list this is a new copy; for a
     * mutable list it is the same instance changed in place, so callers must always use the return
     * value. PositionAttribute decides from the position and the list whether to append or to
     * insert.
     */
    static TsList<TsObject> addItems(final TsList<TsObject> list, final Iterable<TsObject> items, @Nullable final TsNumberOrString position) {
        final AddItem.PositionAttribute positionAttribute = AddItem.PositionAttribute.valueOf(position, list);
        if(positionAttribute.isAppend()) {
            if(list instanceof TsImmutableList) {
                return ((TsImmutableList<TsObject>)list).copyAndAddAll(items);
            } else if(list instanceof TsMutableList) {
                ((TsMutableList<TsObject>)list).addAll(items);
                return list;
            } else {
                throw new UnsupportedOperationException(); //should not happen
            }
        } else {
            // Inserting needs an ordered list. getPosition() is 1-based, so position 3 becomes
            // index 2 and the items go before the current third item.
            if(list instanceof TsImmutableOrderedList) {
                return ((TsImmutableOrderedList<TsObject>)list).copyAndAddAll(positionAttribute.getPosition()-1, items);
            } else if(list instanceof TsMutableOrderedList) {
                ((TsMutableOrderedList<TsObject>)list).addAll(positionAttribute.getPosition()-1, items);
                return list;
            } else {
                // A list that is not ordered can only be appended to, so asking for a position on
                // it fails here.
                throw new TsIllegalArgumentException("COLLECTION must be a list in order to insert into it");
            }
        }
    }

    private abstract static class CommonAddItems extends TsNativeMethodTag {

        CommonAddItems() {
            super(StlLogMarkers.ADDITEMS);
        }
    }

    private static final class FunctionalAddItems extends CommonAddItems
            implements TsFunctionalTag {

        /**
         * Returns a new $LIST containing the same items from $LIST, with all of the $ITEMS added to it before item number $POSITION or at the end of $LIST.
         */
        public TsObject call(final TsInterpreter interpreter,
                             final TsList<?> list,
                             @KeywordOnly
                             final @Nullable TsNumberOrString position,
                             @Args
                             final TsImmutableOrderedList<TsObject> items) {

            _info(interpreter, "LIST={} ITEMS={} POSITION={}", list, items, position);

            // Copying first keeps a mutable caller list unchanged, since addItems would otherwise
            // add into it in place.
            final TsList<TsObject> clonedList = (TsList<TsObject>) list.shallowCopy();
            return addItems(clonedList, items, position);
        }
    }

    private static final class ProceduralAddItems extends CommonAddItems
            implements TsProceduralTag {

        /**
         * Modifies the $LIST by adding all of the $ITEMS to it before item number $POSITION or at the end of the $LIST.
         */
        public void call(final TsInterpreter interpreter,
                         @Convert
                         @Variable
                         final TsInterpretedVariable listvar,
                         @KeywordOnly
                         final @Nullable TsNumberOrString position,
                         @Args
                         final TsImmutableOrderedList<TsObject> items) {

            final ScopeStack.ResolveResult resolve = interpreter.getCurrentScopeStack().resolveVariableUnchecked(listvar);
            // Rebinding is needed because an immutable list yields a new list instead of being
            // changed.
            resolve.rebind(addItems(resolve.getAs(TsList.class), items, position));
        }
    }

    AddItems() {
        super(new FunctionalAddItems(), new ProceduralAddItems());
    }
}

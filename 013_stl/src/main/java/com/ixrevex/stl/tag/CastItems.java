/*
 * Changes the item type of a list. DualParadigmTag receives two forms: a functional one that
 * returns the converted list and a procedural one that rebinds a named variable. Both share _cast,
 * which picks copy or in-place conversion from the list's class.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.Convert;
import com.ixrevex.core.lang.native_.annotation.Variable;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsImmutableList;
import com.ixrevex.core.util.TsList;
import com.ixrevex.core.util.TsMutableList;
import com.ixrevex.stl.StlLogMarkers;

final class CastItems extends DualParadigmTag {
    private abstract static class CommonCastItems extends TsNativeMethodTag {
        CommonCastItems() {
            super(StlLogMarkers.CASTITEMS);
        }

        /**
         * Resolves the type name into a class and its implied sensitivity. An immutable list gets
         * a converted copy and the original is left as is. A mutable list is converted in place
         * and the same object is returned. Any other list type throws
         * UnsupportedOperationException.
         */
        protected static TsList<TsObject> _cast(final TsInterpreter interpreter, final TsList<TsObject> list, final TsString newItemType) {
            final TypeAttribute newItemType_ = TypeAttribute.valueOf(interpreter.getRegistries(), newItemType);

            if (list instanceof TsImmutableList) {
                return ((TsImmutableList<TsObject>)list).copyAndConvert((Class<TsObject>) newItemType_.getClass_(), newItemType_.getImpliedSensitivity());
            } else if (list instanceof TsMutableList) {
                ((TsMutableList<TsObject>)list).convert(newItemType_.getClass_(), newItemType_.getImpliedSensitivity());
                return list;
            } else {
                throw new UnsupportedOperationException();
            }
        }
    }
    
    private static final class FunctionalCastItems extends CommonCastItems implements TsFunctionalTag {
        public TsObject call(final TsInterpreter interpreter, final TsList<?> list, final TsString newItemType) {
            _info(interpreter, "LIST={} NEWITEMTYPE={}", list, newItemType);

            // For a mutable list the argument itself is changed, not only the returned value.
            return _cast(interpreter, (TsList<TsObject>)list, newItemType);
        }
    }

    private static final class ProceduralCastItems extends CommonCastItems implements TsProceduralTag {
        public void call(final TsInterpreter interpreter, @Convert @Variable final TsInterpretedVariable listvar, final TsString newItemType) {
            final ScopeStack.ResolveResult resolve = interpreter.getCurrentScopeStack().resolveVariableUnchecked(listvar);

            // Rebinding keeps the converted copy of an immutable list, which would otherwise be
            // lost. For a mutable list the variable ends up bound to the same object.
            resolve.rebind(_cast(interpreter, resolve.getAs(TsList.class), newItemType));
        }
    }

    CastItems() {
        super(new FunctionalCastItems(), new ProceduralCastItems());
    }
}

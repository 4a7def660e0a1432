/*
 * Removes a key from a map-like container. The functional form returns a modified copy, and the
 * procedural form updates a variable. Both go through _delete, which builds a copy without the key
 * for immutable containers and removes the key in place for mutable ones.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.native_.annotation.Convert;
import com.ixrevex.core.lang.native_.annotation.Variable;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsContainer;
import com.ixrevex.core.util.TsImmutableContainer;
import com.ixrevex.core.util.TsMutableContainer;
import com.ixrevex.stl.StlLogMarkers;

final class DeleteEntry extends DualParadigmTag {
    private static abstract class CommonDeleteEntry extends TsNativeMethodTag {
        CommonDeleteEntry() {
            super(StlLogMarkers.DELETEENTRY);
        }

        // Generics hack
        @SuppressWarnings("unchecked")
        protected final static TsContainer<TsObject, TsObject> _delete(
                final TsContainer<TsObject, TsObject> map,
                final TsObject key
                ) {
            // Delete old keypair
            if (map instanceof TsImmutableContainer) {
                // The result is a new container, and the input stays as it was.
                return (TsContainer) ((TsImmutableContainer)map).copyAndRemoveAll(key);
            } else if (map instanceof TsMutableContainer) {
                ((TsMutableContainer)map).removeAllFromMutableContainer(key);
                // The same object is returned so callers can rebind uniformly, whichever branch
                // ran.
                return map;
            } else {
                // Containers that are neither immutable nor mutable are not supported.
                throw new UnsupportedOperationException();
            }
        }
    }

    private static final class FunctionalDeleteEntry extends CommonDeleteEntry implements TsFunctionalTag {
        public TsObject call(
                final TsInterpreter interpreter,
                final TsContainer<TsObject,TsObject> map,
                final TsObject key
                ) {
            _info(interpreter, "MAP={} KEY={}", map, key);
            // Copying first means the in-place removal for mutable containers acts on the copy, so
            // the caller's map keeps its entries.
            final TsContainer<TsObject, TsObject> clonedMap = map.shallowCopy();
            return _delete(clonedMap, key);
        }
    }

    private static final class ProceduralDeleteEntry extends CommonDeleteEntry implements TsProceduralTag {
        // Generics hack
        @SuppressWarnings("unchecked")
        public void call(
                final TsInterpreter interpreter,
                @Convert @Variable final TsInterpretedVariable mapvar,
                final TsObject key) {
            _info(interpreter, "MAPVAR={} KEY={}", mapvar, key);

            final ScopeStack.ResolveResult mapResult = interpreter.getCurrentScopeStack().resolveVariableUnchecked(mapvar);
            // For a mutable container the same object is rebound; for an immutable one the
            // variable now points at the new copy.
            mapResult.rebind(_delete((TsContainer<TsObject, TsObject>) mapResult.getAs((Class) TsContainer.class), key));
        }
    }


    DeleteEntry() {
        super(new FunctionalDeleteEntry(), new ProceduralDeleteEntry());
    }
}

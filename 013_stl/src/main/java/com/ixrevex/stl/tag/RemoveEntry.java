/*
 * Removes every value stored under one key from a map or multimap held in a named variable, and
 * returns what was removed. The variable is resolved through the current scope stack. The removed
 * value is read first. Then the container is either copied without the key (immutable) or changed
 * in place (mutable). Finally the resolved binding is rebound to the result, so the variable sees
 * the updated container in both cases.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.core.util.TsContainer;
import com.ixrevex.core.util.TsImmutableContainer;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsMap;
import com.ixrevex.core.util.TsMultimap;
import com.ixrevex.core.util.TsMutableContainer;
import com.ixrevex.core.util.TsOrderedList;
import com.ixrevex.stl.StlLogMarkers;

final class RemoveEntry
    extends TsBinaryTag<TsObject, TsObject> {

    RemoveEntry() {
    super(
        new TsGenericFormalParameter(
            TsObject.class,
            TsString.valueOf("mapvar"),
            TsGenericFormalParameter.FLAGS_VARIABLE),
        new TsGenericFormalParameter(
            TsObject.class,
            TsString.valueOf("key")),
        StlLogMarkers.REMOVEENTRY);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected TsResults _call(
            final TsInterpreter interpreter,
            final TsObject mapvar,
            final TsObject key) {

        // The first argument names a variable rather than holding the container, so it is turned
        // into an interpreted variable and resolved; the resolve result is kept for the rebind at
        // the end.
        final ScopeStack.ResolveResult resolve =
            interpreter.getCurrentScopeStack()
                .resolveVariableUnchecked(InterpretedVariableFactory.getInstance().valueOf(mapvar));
        final TsContainer<TsObject, TsObject> map = (TsContainer<TsObject, TsObject>) resolve.getAs(TsContainer.class);

        final TsObject removedObject;
        final TsContainer<TsObject, TsObject> mutatedMap;
        // The value must be read before removal, since afterwards the key is gone; for a map this
        // is the single value under the key.
        if (map instanceof TsMap) {
            removedObject = ((TsMap<TsObject, TsObject>) map).get(key);
        } else if (map instanceof TsMultimap) {
            // A multimap may hold several values per key, so they are gathered into one immutable
            // ordered list built with the map's own value type and value sensitivity.
            removedObject = TsImmutableOrderedList.copyOf(
                ((TsMultimap<TsObject, TsObject>) map).get(key),
                Optional.absent(),
                Optional.absent(),
                map.valueType(),
                TsOrderedList.Flags.NONE,
                map.valueSensitivity());
        } else {
            // Other container kinds fail here, before anything has been changed.
            throw new UnsupportedOperationException();
        }

        // Immutable containers yield a new container without the key, while mutable ones lose the
        // key in place and the same object is kept.
        if (map instanceof TsImmutableContainer) {
            mutatedMap = ((TsImmutableContainer<TsObject, TsObject>) map).copyAndRemoveAll(key);
        } else if (map instanceof TsMutableContainer) {
            ((TsMutableContainer<TsObject, TsObject>) map).removeAllFromMutableContainer(key);
            mutatedMap = map;
        } else {
            throw new UnsupportedOperationException();
        }

        // Without this rebind, the immutable branch would leave the variable pointing at the old
        // container that still has the key.
        resolve.rebind(mutatedMap);

        return TsResults.of(removedObject);
    }
}

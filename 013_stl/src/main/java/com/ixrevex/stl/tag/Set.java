/*
 * Builds a set by forwarding to a List tag instance, passing through the type, the mutable flag
 * and the arguments and fixing every other List parameter.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsActualParameter;
import com.ixrevex.core.lang.native_.annotation.ArgsKwds;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsList;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

/**
 * The '@SET' STL tag.
 *
 * <p>
 * Creates a IxreVex set by delegating to {@link List}.
 */
final class Set extends TsCollectionConstructorTag {


    public TsList<TsObject> call(
            final TsInterpreter interpreter,
            final TsString type,
            @Nullable @KeywordOnly final TsObject mutable,
            @ArgsKwds final TsImmutableOrderedList<TsActualParameter> args) {
        // Only type, mutable and args reach List.call; the other positions are null except one
        // fixed to TsBoolean.FALSE, whose meaning is defined by List.call.
        return delegate.call(interpreter, type, null, null, mutable, TsBoolean.FALSE, null, null, args);
    }


    /**
     * Each Set tag creates and owns its own List delegate.
     */
    private final List delegate;


    /**
     * The '@SET' STL tag.
     */
    Set() {
        super(StlLogMarkers.SET);
        // Assigned in the constructor so the delegate exists before any call.
        delegate = new List();
    }
}

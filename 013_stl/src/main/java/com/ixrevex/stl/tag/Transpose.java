/*
 * Implements the transpose tag in two forms that share one core step: a functional form returns
 * the transposed array, and a procedural form writes the result back into a variable. Both forms
 * end in _transpose, which copies the call's keyword arguments into text attributes and passes
 * them with the array to TsArray.transpose. The constructor hands both forms to DualParadigmTag.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.Convert;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.Kwds;
import com.ixrevex.core.lang.native_.annotation.LegacyVariable;
import com.ixrevex.core.lang.native_.annotation.LegacyVariableScope;
import com.ixrevex.core.lang.native_.annotation.Variable;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class Transpose extends DualParadigmTag {
    /**
     * Shared base that holds the transpose step and gives TsNativeMethodTag the TRANSPOSE log
     * marker.
     */
    private static abstract class CommonTransponse extends TsNativeMethodTag {
        protected CommonTransponse() { super(StlLogMarkers.TRANSPOSE); }

        protected final TsArray _transpose(final TsInterpreter interpreter, final TsArray array, @Kwds final TsImmutableMultimap<TsString, TsObject> kwds) {
            _info(interpreter, "");

            // The keyword arguments are not read here; they are copied whole into ToTextAttributes
            // and passed to transpose.
            return array.transpose(TsArray.ToTextAttributes.copyOf(kwds));
        }
    }

    private static final class FunctionalTransponse extends CommonTransponse implements TsFunctionalTag {
        public TsArray call(final TsInterpreter interpreter,
            @LegacyVariable final TsObject array,
            @Nullable @KeywordOnly @LegacyVariableScope final TsString scope,
            @Kwds final TsImmutableMultimap<TsString, TsObject> kwds
        ) {
            // A TsArray argument is used directly. Any other value is taken as a variable name,
            // combined with the optional scope, resolved in the current scope stack and read as a
            // TsArray.
            final TsArray array_ = array instanceof TsArray
                ?   (TsArray) array
                :   interpreter.getCurrentScopeStack().resolveVariableUnchecked(InterpretedVariableFactory.getInstance().valueOf(scope, array)).getAs(TsArray.class);

            _info(interpreter, "");

            return _transpose(interpreter, array_, kwds);
        }
    }

    private static final class ProceduralTransponse extends CommonTransponse implements TsProceduralTag {
        public void call(final TsInterpreter interpreter, @Convert @Variable final TsInterpretedVariable arrayvar, @Kwds final TsImmutableMultimap<TsString, TsObject> kwds) {
            // The variable is resolved once, so the same result both supplies the input array and
            // receives the transposed array through rebind.
            final ScopeStack.ResolveResult resolve = interpreter.getCurrentScopeStack().resolveVariableUnchecked(arrayvar);

            resolve.rebind(_transpose(interpreter, resolve.getAs(TsArray.class), kwds));
        }
    }

    Transpose() { super(new FunctionalTransponse(), new ProceduralTransponse()); }
}

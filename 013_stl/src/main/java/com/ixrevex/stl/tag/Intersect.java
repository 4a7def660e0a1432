/*
 * An intersect tag with two forms: a functional form that returns a new array, and a procedural
 * form that replaces a variable's array with the result. Both forms first obtain their two arrays
 * and then call _intersect. _intersect parses the cols text into column comparators and passes
 * them to TsArray.intersect, along with the keyword arguments as text attributes.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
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
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

/**
 * Functional and procedural tag.
 */
final class Intersect extends DualParadigmTag {
    private static final class FunctionalIntersect extends CommonIntersect implements TsFunctionalTag {
        public TsArray call(
                final TsInterpreter interpreter,
                @LegacyVariable final TsObject array1,
                final TsObject array2,
                @Nullable final TsText cols,
                @Nullable @KeywordOnly @LegacyVariableScope final TsString scope1,
                @Nullable @KeywordOnly final TsString scope2,
                @Kwds final TsImmutableMultimap<TsString, TsObject> kwds) {
            final TsArray firstArray;
            // Each argument may already be an array or may be a name; a name is resolved as a
            // variable in scope1 (scope2 for the second argument) and read as an array.
            if (array1 instanceof TsArray) {
                firstArray = (TsArray) array1;
            } else {
                firstArray = interpreter.getCurrentScopeStack().
                        resolveVariableUnchecked(InterpretedVariableFactory.getInstance().valueOf(scope1, array1)).
                        getAs(TsArray.class);
            }
            final TsArray secondArray;
            if (array2 instanceof TsArray) {
                secondArray = (TsArray) array2;
            } else {
                secondArray = interpreter.getCurrentScopeStack().
                        resolveVariableUnchecked(InterpretedVariableFactory.getInstance().valueOf(scope2, array2)).
                        getAs(TsArray.class);
            }
            return this._intersect(interpreter, firstArray, secondArray, cols, kwds);
        }
    }

    private static final class ProceduralIntersect extends CommonIntersect implements TsProceduralTag {
        public void call(
                final TsInterpreter interpreter,
                @Convert @Variable final TsInterpretedVariable arrayvar,
                final TsArray array,
                @Nullable final TsText cols,
                @Kwds final TsImmutableMultimap<TsString, TsObject> kwds) {
            // The variable is read, intersected with the given array and rebound to the result, so
            // the procedural form changes the caller's variable instead of returning a value.
            final ScopeStack.ResolveResult resolve1 = interpreter.getCurrentScopeStack().resolveVariableUnchecked(arrayvar);
            final TsArray array1 = resolve1.getAs(TsArray.class);
            final TsArray array2 = array;
            resolve1.rebind(this._intersect(interpreter, array1, array2, cols, kwds));
        }
    }

    private static abstract class CommonIntersect extends TsNativeMethodTag {
        protected CommonIntersect() {
            super(StlLogMarkers.INTERSECT);
        }

        /**
         * The functional and procedural forms both compute their result here, so a change to
         * intersection behaviour affects both.
         */
        protected final TsArray _intersect(
                final TsInterpreter interpreter,
                final TsArray array1,
                final TsArray array2,
                @Nullable final TsText cols,
                @Kwds final TsImmutableMultimap<TsString, TsObject> kwds) {
            this._info(interpreter, "");
            // array1 parses cols, which may be null, using the interpreter's comparator registry,
            // empty flags and array2 as the optional second array; the @Kwds arguments are copied
            // into the text attributes that intersect receives.
            return array1.intersect(
                    array2,
                    array1.parseColumnComparators(
                            cols,
                            interpreter.getRegistries().getComparatorRegistry(),
                            TsArray.ParseColumnComparatorsFlags.EMPTY,
                            Optional.of(array2)),
                    TsArray.ToTextAttributes.copyOf(kwds));
        }
    }

    /**
     * Both forms are handed to DualParadigmTag together.
     */
    Intersect() {
        super(new FunctionalIntersect(), new ProceduralIntersect());
    }
}

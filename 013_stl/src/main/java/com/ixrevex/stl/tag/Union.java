/*
 * Implements the union tag in a functional form that returns a new array and a procedural form
 * that replaces the array held in a variable. Both forms reach _union, which turns the optional
 * cols text into column comparators using the interpreter's comparator registry. It then calls
 * union on the first array with the second array, those comparators and the keyword arguments as
 * text attributes. The two forms differ only in how operands arrive: the functional form takes
 * values or names, and the procedural form takes a variable plus an array value.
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

final class Union extends DualParadigmTag {
    private static abstract class CommonUnion extends TsNativeMethodTag {
        protected CommonUnion() { super(StlLogMarkers.UNION); }

        protected final TsArray _union(final TsInterpreter interpreter, final TsArray array1, final TsArray array2, @Nullable final TsText cols, @Kwds final TsImmutableMultimap<TsString, TsObject> kwds) {
            _info(interpreter, "");

            // The first array parses the comparators with EMPTY flags and receives the second
            // array as the optional extra argument. A null cols is passed through unchanged.
            return array1.union(
                array2,
                array1.parseColumnComparators(
                    cols,
                    interpreter.getRegistries().getComparatorRegistry(),
                    TsArray.ParseColumnComparatorsFlags.EMPTY,
                    Optional.of(array2)
                ),
                TsArray.ToTextAttributes.copyOf(kwds)
            );
        }
    }

    private static final class FunctionalUnion extends CommonUnion implements TsFunctionalTag {
        public TsArray call(final TsInterpreter interpreter,
            @LegacyVariable final TsObject array1,
            final TsObject array2,
            @Nullable final TsText cols,
            @Nullable @KeywordOnly @LegacyVariableScope final TsString scope1,
            @Nullable @KeywordOnly final TsString scope2,
            @Kwds final TsImmutableMultimap<TsString, TsObject> kwds
        ) {
            // Each operand is resolved on its own. A TsArray is used as given; otherwise the value
            // is a name resolved with its own scope, scope1 for the first operand and scope2 for
            // the second.
            final TsArray array1_ = array1 instanceof TsArray
                ?   (TsArray) array1
                :   interpreter.getCurrentScopeStack().resolveVariableUnchecked(InterpretedVariableFactory.getInstance().valueOf(scope1, array1)).getAs(TsArray.class);
            final TsArray array2_ = array2 instanceof TsArray
                ?   (TsArray) array2
                :   interpreter.getCurrentScopeStack().resolveVariableUnchecked(InterpretedVariableFactory.getInstance().valueOf(scope2, array2)).getAs(TsArray.class);

            return _union(interpreter, array1_, array2_, cols, kwds);
        }
    }

    private static final class ProceduralUnion extends CommonUnion implements TsProceduralTag {
        public void call(final TsInterpreter interpreter,
            @Convert @Variable final TsInterpretedVariable arrayvar,
            final TsArray array,
            @Nullable final TsText cols,
            @Kwds final TsImmutableMultimap<TsString, TsObject> kwds
        ) {
            // Only the first operand is a variable. Its resolve result is kept so that rebind can
            // store the union back into it, while the second operand arrives as an array value.
            final ScopeStack.ResolveResult resolveArray1 = interpreter.getCurrentScopeStack().resolveVariableUnchecked(arrayvar);
            final TsArray array1 = resolveArray1.getAs(TsArray.class);
            final TsArray array2 = array;

            resolveArray1.rebind(_union(interpreter, array1, array2, cols, kwds));
        }
    }

    Union() { super(new FunctionalUnion(), new ProceduralUnion()); }
}

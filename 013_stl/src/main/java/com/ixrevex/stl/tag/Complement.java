/*
 * Computes the complement of one array against another in two calling forms: a functional form
 * that returns the result and a procedural form that overwrites a variable with it. Both forms
 * share CommonComplement._complement. That method parses the optional column list into comparators
 * and delegates to TsArray.complement. The keyword arguments become the text attributes of the
 * result.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.Convert;
import com.ixrevex.core.lang.native_.annotation.Kwds;
import com.ixrevex.core.lang.native_.annotation.Variable;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

/**
 * Implementation of @COMPLEMENT tag.
 */
final class Complement extends DualParadigmTag {
    /**
     * Constructs an instance of @COMPLEMENT tag.
     */
    Complement() {
        // Registers one implementation for each calling paradigm, and both compute the same value
        // through _complement.
        super(new FunctionalComplement(), new ProceduralComplement());
    }

    private abstract static class CommonComplement extends TsNativeMethodTag {
        protected CommonComplement() {
            super(StlLogMarkers.INTERSECT);
        }

        /**
         * The result is a new array built by array1.complement, so neither input array is rebound
         * here.
         */
        protected final TsArray _complement(final TsInterpreter interpreter, final TsArray array1, final TsArray array2,
                @Nullable final TsText cols, @Kwds final TsImmutableMultimap<TsString, TsObject> kwds) {
            _info(interpreter, "");
            // array2 is passed to the comparator parser alongside array1, so both arrays take part
            // in resolving cols. A null cols goes to the parser unchanged.
            return array1.complement(array2,
                    array1.parseColumnComparators(cols, interpreter.getRegistries().getComparatorRegistry(), TsArray.ParseColumnComparatorsFlags.EMPTY, Optional.of(array2)),
                    TsArray.ToTextAttributes.copyOf(kwds));
        }
    }

    private static final class FunctionalComplement extends CommonComplement implements TsFunctionalTag {
        public TsArray call(final TsInterpreter interpreter, final TsArray array1, final TsArray array2, @Nullable final TsText cols,
                             @Kwds final TsImmutableMultimap<TsString, TsObject> kwds) {
            // The functional form returns the complement directly as the tag's value.
            return _complement(interpreter, array1, array2, cols, kwds);
        }
    }

    private static final class ProceduralComplement extends CommonComplement implements TsProceduralTag {
        public void call(final TsInterpreter interpreter, @Convert @Variable final TsInterpretedVariable arrayvar, final TsArray array,
                @Nullable final TsText cols, @Kwds final TsImmutableMultimap<TsString, TsObject> kwds) {
            // The variable is resolved first so that its current array becomes the left operand.
            // The same resolve result is then used to rebind the variable to the complement.
            final ScopeStack.ResolveResult resolveArray1 = interpreter.getCurrentScopeStack().resolveVariableUnchecked(arrayvar);
            final TsArray array1 = resolveArray1.getAs(TsArray.class);
            // The positional array argument is the right operand, whose contents are removed from
            // the variable's array.
            final TsArray array2 = array;
            resolveArray1.rebind(_complement(interpreter, array1, array2, cols, kwds));
        }
    }
}

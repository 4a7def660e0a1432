/*
 * Reduces an array to its distinct rows, comparing the columns named in COLS with their
 * comparators. A functional form returns the result, and a procedural form stores it back into a
 * variable. Both forms go through _distinctFunctional, which builds the column comparators with
 * help from the interpreter's comparator registry. It then passes the keyword arguments on to
 * TsArray.distinct as text attributes.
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

final class Distinct extends DualParadigmTag {

	private abstract static class CommonDistinct extends TsNativeMethodTag {

		protected CommonDistinct() {
			super(StlLogMarkers.DISTINCT);
		}

		protected final TsArray _distinctFunctional(
				final TsInterpreter interpreter,
				final TsArray array,
				@Nullable final TsText cols,
				final TsImmutableMultimap<TsString, TsObject> kwds) {
			// COLS may be null. The parse runs with the EMPTY flag set and an absent optional
			// argument, and it draws on the comparator registry held by the interpreter.
			final TsArray.ColumnComparators columnComparators = array.parseColumnComparators(
					cols,
					interpreter.getRegistries().getComparatorRegistry(),
					TsArray.ParseColumnComparatorsFlags.EMPTY,
					Optional.absent());
			_info(interpreter, "");
			return array.distinct(columnComparators, TsArray.ToTextAttributes.copyOf(kwds));
		}
	}

	private final static class FunctionalDistinct extends CommonDistinct implements TsFunctionalTag {

		FunctionalDistinct() {}

		public TsArray call(
				final TsInterpreter interpreter,
				@LegacyVariable final TsObject array,
				@Nullable final TsText cols,
				@Nullable @KeywordOnly @LegacyVariableScope final TsString scope,
				@Kwds final TsImmutableMultimap<TsString, TsObject> kwds) {
			// A TsArray argument is used directly. Any other value is taken, together with the
			// optional SCOPE keyword, as the legacy way of naming a variable, which is resolved
			// and read as a TsArray. In both cases the result is only returned, and no variable is
			// rebound.
			if (array instanceof TsArray)
				return _distinctFunctional(interpreter, (TsArray) array, cols, kwds);
			else
				return _distinctFunctional(interpreter,
						interpreter
								.getCurrentScopeStack()
								.resolveVariableUnchecked(InterpretedVariableFactory.getInstance().valueOf(scope, array))
								.getAs(TsArray.class),
						cols,
						kwds);
		}
	}

	private final static class ProceduralDistinct extends CommonDistinct implements TsProceduralTag {

		ProceduralDistinct() {}

		public void call(
				final TsInterpreter interpreter,
				@Convert @Variable final TsInterpretedVariable arrayvar,
				@Nullable final TsText cols,
				@Kwds final TsImmutableMultimap<TsString, TsObject> kwds) {
			final ScopeStack.ResolveResult resolve = interpreter.getCurrentScopeStack().resolveVariableUnchecked(arrayvar);
			// The result replaces the variable's value through the same ResolveResult, so the
			// binding found by the lookup is the one that gets updated.
			resolve.rebind(_distinctFunctional(interpreter, resolve.getAs(TsArray.class), cols, kwds));
		}
	}

	Distinct() {
		super(new FunctionalDistinct(), new ProceduralDistinct());
	}
}

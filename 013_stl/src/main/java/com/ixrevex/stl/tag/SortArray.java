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
import com.ixrevex.core.lang.native_.annotation.LegacyVariable;
import com.ixrevex.core.lang.native_.annotation.LegacyVariableScope;
import com.ixrevex.core.lang.native_.annotation.Variable;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsText;
import com.ixrevex.core.util.logging.TsLogMarker;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

/**
 * Sorts the rows of an array, in a functional form that returns the result and a procedural form
 * that rebinds a variable.
 */
final class SortArray extends DualParadigmTag {

	abstract static class CommonSortArray extends TsNativeMethodTag {

		protected CommonSortArray(final TsLogMarker marker) {
			super(marker);
		}

		protected final TsArray _sortFunctional(
				final TsInterpreter interpreter,
				final TsArray array,
				@Nullable final TsText cols) {
			_info(interpreter, "COLS={}", cols);
			// Without COLS every column is a sort key, from left to right.
			if (cols == null)
				return array.sort();
			// COLS picks the columns, their order and comparators that decide the row order; each
			// column may also be given ASC or DESC, e.g. "2 DESC,1".
			return array.sort(array.parseColumnComparators(
					cols,
					interpreter.getRegistries().getComparatorRegistry(),
					TsArray.ParseColumnComparatorsFlags.PARSE_DIRECTION,
					Optional.absent()));
		}

		/**
		 * A legacy call may pass the variable's name instead of the array; anything that is not
		 * already an array is resolved as a variable in the given scope.
		 */
		protected final TsArray _sortFunctional(
				final TsInterpreter interpreter,
				final TsObject array,
				@Nullable final TsText cols,
				@Nullable final TsString scope) {
			if (array instanceof TsArray)
				return _sortFunctional(interpreter, (TsArray) array, cols);
			else
				return _sortFunctional(interpreter,
						interpreter
								.getCurrentScopeStack()
								.resolveVariableUnchecked(InterpretedVariableFactory.getInstance().valueOf(scope, array))
								.getAs(TsArray.class),
						cols);
		}
	}

	private final static class FunctionalSortArray extends CommonSortArray implements TsFunctionalTag {

		FunctionalSortArray() {
			super(StlLogMarkers.SORTARRAY);
		}

		public TsArray call(
				final TsInterpreter interpreter,
				@LegacyVariable final TsObject array,
				@Nullable final TsText cols,
				@Nullable @KeywordOnly @LegacyVariableScope final TsString scope) {
			return _sortFunctional(interpreter, array, cols, scope);
		}
	}

	private final static class ProceduralSortArray extends CommonSortArray implements TsProceduralTag {

		ProceduralSortArray() {
			super(StlLogMarkers.SORTARRAY);
		}

		public void call(
				final TsInterpreter interpreter,
				@Convert @Variable final TsInterpretedVariable arrayvar,
				@Nullable final TsText cols) {
			final ScopeStack.ResolveResult resolve = interpreter.getCurrentScopeStack().resolveVariableUnchecked(arrayvar);
			// Procedural form replaces the variable's value with the sorted array rather than
			// returning it.
			resolve.rebind(_sortFunctional(interpreter, resolve.getAs(TsArray.class), cols));
		}
	}

	SortArray() {
		super(new FunctionalSortArray(), new ProceduralSortArray());
	}
}

/*
 * Provides a list tag in two forms that share one routine, which exchanges the elements at two
 * 1-based positions. The functional form copies the list before the exchange and returns the
 * result, so its input stays as it was. The procedural form resolves a list variable, exchanges
 * the elements in its list and rebinds the variable to the result.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.native_.annotation.Convert;
import com.ixrevex.core.lang.native_.annotation.Variable;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsMutableOrderedList;
import com.ixrevex.core.util.TsOrderedList;
import com.ixrevex.stl.StlLogMarkers;

public class MoveItem extends DualParadigmTag {
	@SuppressWarnings("FieldCanBeLocal")
	private static final class FunctionalMoveItem extends CommonMoveItem implements TsFunctionalTag {
		@SuppressWarnings("JavaDoc")
		public TsOrderedList<TsObject> call(final TsInterpreter interpreter,
				final TsOrderedList<TsObject> list,
				final TsNumber from,
				final TsNumber to) {
			_info(interpreter, "LIST={} FROM={} TO={}", list, from, to);
			// The shallow copy keeps a mutable input list from being swapped in place, while the
			// elements themselves stay shared with the original.
			final TsOrderedList<TsObject> clonedList = list.shallowCopy();
			return this._moveItem(clonedList, from, to);
		}
	}

	private static final class ProceduralMoveItem extends CommonMoveItem implements TsProceduralTag {
		@SuppressWarnings("JavaDoc")
		public void call(final TsInterpreter interpreter,
				@Convert @Variable final TsInterpretedVariable listvar,
				final TsNumber from,
				final TsNumber to) {
			_info(interpreter, "LISTVAR={} FROM={} TO={}", listvar, from, to);
			final ScopeStack.ResolveResult resolveResult = interpreter.getCurrentScopeStack().resolveVariableUnchecked(listvar);
			// Rebinding is needed for immutable lists, whose swap yields a new list. A mutable
			// list is swapped in place and rebound to itself.
			resolveResult.rebind(this._moveItem(resolveResult.getAs(TsOrderedList.class), from, to));
		}
	}

	private static abstract class CommonMoveItem extends TsNativeMethodTag {
		CommonMoveItem() {
			super(StlLogMarkers.MOVEITEM);
		}

		/**
		 * Both positions must lie in 1..size, except that equal positions return the list at once,
		 * even when they are out of range. For [a, b, c] with FROM 1 and TO 3 the result is [c, b,
		 * a]: the two elements trade places and the rest do not shift. Immutable lists yield a
		 * swapped copy, mutable ones are changed and returned, and any other list type raises
		 * UnsupportedOperationException.
		 */
		@SuppressWarnings("unchecked")
		protected final TsOrderedList<TsObject> _moveItem(final TsOrderedList<TsObject> list,
				final TsNumber from,
				final TsNumber to) {
			if (from.equals(to))
				return list;
			else if (from.intValue() <= 0)
				throw new TsIllegalArgumentException("FROM must be > 0");
			else if (from.intValue() > list.size())
				throw new TsIllegalArgumentException("FROM can't be greater than list size");
			else if (to.intValue() <= 0)
				throw new TsIllegalArgumentException("TO must be > 0");
			else if (to.intValue() > list.size())
				throw new TsIllegalArgumentException("TO can't be greater than list size");
			if (list instanceof TsImmutableOrderedList)
				return ((TsImmutableOrderedList<TsObject>) list).copyAndSwap(from.intValue() - 1, to.intValue() - 1);
			else if (list instanceof TsMutableOrderedList) {
				((TsMutableOrderedList<TsObject>) list).swap(from.intValue() - 1, to.intValue() - 1);
				return list;
			} else
				throw new UnsupportedOperationException(list.getClass().getCanonicalName());
		}
	}

	MoveItem() {
		super(new FunctionalMoveItem(), new ProceduralMoveItem());
	}
}

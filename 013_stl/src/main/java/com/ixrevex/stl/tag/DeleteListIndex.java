/*
 * Removes one element from an ordered list, chosen by a 1-based position, and comes in two forms
 * that share _delete: a functional one that returns the resulting list and a procedural one that
 * stores the result back into a named variable. _delete converts the position and checks its
 * range. It then either asks an immutable list for a copy without that element or removes the
 * element in place from a mutable list. The constructor hands both forms to DualParadigmTag.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.native_.annotation.Convert;
import com.ixrevex.core.lang.native_.annotation.Variable;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsMutableOrderedList;
import com.ixrevex.core.util.TsOrderedList;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class DeleteListIndex extends DualParadigmTag {

	@SuppressWarnings("unchecked")
	private abstract static class CommonDeleteListIndex extends TsNativeMethodTag {

		CommonDeleteListIndex() {
			super(StlLogMarkers.DELETELISTINDEX);
		}

		protected final static TsOrderedList<TsObject> _delete(final TsOrderedList<TsObject> list,
				@Nullable final TsNumberOrString position) {
			// A null POSITION means the last element: for a list of size 3 the position becomes 3
			// and index 2 is removed. On an empty list this gives 0, which the lower-bound check
			// rejects.
			final int actualPosition = position != null ? TsNumber.valueOf(position).intValue() : list.size();
			if (actualPosition > list.size())
				throw new TsIllegalArgumentException(String.format("POSITION (%d) is larger than the list size (%d)", actualPosition, list.size()));
			if (actualPosition < 1)
				throw new TsIllegalArgumentException(String.format("POSITION (%d) is < 1", actualPosition));
			// Positions are 1-based, so position 2 removes index 1. An immutable list yields a new
			// list, a mutable one is changed and returned as is, and any other list type throws.
			if (list instanceof TsImmutableOrderedList)
				return ((TsImmutableOrderedList<TsObject>) list).copyAndRemove(actualPosition - 1);
			else if (list instanceof TsMutableOrderedList) {
				((TsMutableOrderedList<TsObject>) list).remove(actualPosition - 1);
				return list;
			} else
				throw new UnsupportedOperationException();
		}
	}

	private final static class FunctionalDeleteListIndex extends CommonDeleteListIndex implements TsFunctionalTag {

		FunctionalDeleteListIndex() {}

		// TODO stricter generics
		@SuppressWarnings("unchecked")
		public TsObject call(final TsInterpreter interpreter, final TsOrderedList<TsObject> list, @Nullable final TsNumberOrString position) {
			_info(interpreter, "LIST={} POSITION={}", list, position);
			// The removal runs on the result of shallowCopy, so in the mutable case the in-place
			// removal touches that result rather than the list that was passed in.
			return _delete(list.shallowCopy(), position);
		}
	}

	private final static class ProceduralDeleteListIndex extends CommonDeleteListIndex implements TsProceduralTag {

		ProceduralDeleteListIndex() {}

		public void call(final TsInterpreter interpreter,
		                        @Convert @Variable final TsInterpretedVariable listvar,
		                        @Nullable final TsNumberOrString position) {
			_info(interpreter, "LISTVAR={} POSITION={}", listvar, position);
			final ScopeStack.ResolveResult resolve = interpreter.getCurrentScopeStack().resolveVariableUnchecked(listvar);
			// Rebinding is needed because, for an immutable list, _delete returns a different
			// object from the one held by the variable.
			resolve.rebind(_delete(resolve.getAs(TsOrderedList.class), position));
		}
	}

	DeleteListIndex() {
		super(new FunctionalDeleteListIndex(), new ProceduralDeleteListIndex());
	}
}

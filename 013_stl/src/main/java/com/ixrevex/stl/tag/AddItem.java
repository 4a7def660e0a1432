/*
 * Adds an item to a list, either at the end or at a 1-based position, in a functional and a
 * procedural form joined by DualParadigmTag. The functional form shallow-copies its list argument
 * and returns the changed copy. The procedural form resolves a variable and rebinds it to the
 * result. Both share _add, which asks PositionAttribute whether to append or insert. Appending
 * works for any immutable or mutable list, while inserting needs an ordered list. For a list of
 * three items, no position or 4 appends, 1 to 3 insert before the existing item there, and 0 or 5
 * raise an error.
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
import com.ixrevex.core.util.TsImmutableList;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsList;
import com.ixrevex.core.util.TsMutableList;
import com.ixrevex.core.util.TsMutableOrderedList;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class AddItem extends DualParadigmTag {
	private static abstract class CommonAddItem extends TsNativeMethodTag {

		CommonAddItem() {
			super(StlLogMarkers.ADDITEM);
		}
		
		/**
		 * Immutable lists are copied, so the return value, not the argument, holds the added item.
		 */
		@SuppressWarnings("unchecked")
		protected static TsList<TsObject> _add(
				final TsList<TsObject> list,
				final TsObject item,
				@Nullable final TsNumberOrString position
		) {
			// Validates the position against the current size before any change is made.
			final PositionAttribute position_ = PositionAttribute.valueOf(position, list);
			if (position_.isAppend()) {
				if (list instanceof TsImmutableList) {
					return ((TsImmutableList<TsObject>)list).copyAndAdd(item);
				} else if (list instanceof TsMutableList) {
					((TsMutableList<TsObject>)list).add(item);
					return list;
				} else {
					// Lists that are neither immutable nor mutable cannot be appended to.
					throw new UnsupportedOperationException();
				}
			} else {
				if (list instanceof TsImmutableOrderedList) {
					// The 1-based position becomes a 0-based index; position 2 inserts at index 1,
					// ahead of the current second item.
					return ((TsImmutableOrderedList<TsObject>)list).copyAndAdd(position_.getPosition() - 1, item);
				} else if (list instanceof TsMutableOrderedList) {
					((TsMutableOrderedList<TsObject>) list).add(position_.getPosition() - 1, item);
					return list;
				} else {
					// Inserting at a position needs ordering, so unordered lists only accept
					// appends.
					throw new TsIllegalArgumentException("COLLECTION must be a list in order to insert into it");
				}
			}
		}
		
	}
	
	private static final class FunctionalAddItem extends CommonAddItem implements TsFunctionalTag {
		
		@SuppressWarnings("unchecked")
		public TsObject call(
				final TsInterpreter interpreter,
				final TsList<?> list,
				final TsObject item,
				@Nullable final TsNumberOrString position
		) {
			_info(interpreter, "LIST={} ITEM={} POSITION={}", list, item, position);
			// The copy keeps the caller's list unchanged even when it is mutable.
			final TsList<TsObject> clonedList = (TsList<TsObject>)list.shallowCopy();
			return _add(clonedList, item, position);
		}
		
	}
	
	private static final class ProceduralAddItem extends CommonAddItem implements TsProceduralTag {
		
		@SuppressWarnings("unchecked")
		public void call(
				final TsInterpreter interpreter,
				@Convert @Variable final TsInterpretedVariable listvar,
				final TsObject item,
				@Nullable final TsNumberOrString position
		) {
			// Rebinding is needed because an immutable list produces a new object.
			final ScopeStack.ResolveResult resolve = interpreter.getCurrentScopeStack().resolveVariableUnchecked(listvar);
			resolve.rebind(
					_add(resolve.getAs(TsList.class), item, position)
			);
		}
		
	}

	/**
	 * Turns an optional 1-based position into either "append" or "insert at this position",
	 * checking it against the list size.
	 */
	static final class PositionAttribute {
		public static PositionAttribute valueOf(
				@Nullable final TsNumberOrString position,
				final TsList<TsObject> list
		) {
			// No position means append.
			if (position == null) {return APPEND;}

			final int positionInt = TsNumber.valueOf(position).intValue();
			// Positions start at 1, so zero or negative values are rejected.
			if (positionInt < 1) {
				throw new TsIllegalArgumentException(String.format("POSITION (%d) is < 1", positionInt));
			}
			// One past the end is treated as an append; for a list of size 3, position 4 appends.
			if (positionInt == list.size() + 1) {return APPEND;}
			// Anything further past the end would leave a gap and is rejected; size 3 with
			// position 5 fails.
			if (positionInt > list.size() + 1) {throw new TsIllegalArgumentException(String.format(
					"POSITION (%d) is larger than the list size (%d)",
					positionInt,
					list.size()
			));}
			return new PositionAttribute(false, positionInt);
		}

		private PositionAttribute(final boolean append, final int position) {
			this.append = append;
			this.position = position;
		}

		public int getPosition() {
			return position;
		}

		public boolean isAppend() {
			return append;
		}

		private final boolean append;

		private final int position;

		/**
		 * Shared append marker; its position of -1 is never read because isAppend is true.
		 */
		private static final PositionAttribute APPEND = new PositionAttribute(true, -1);
	}
	
	AddItem() {
		super(
				new FunctionalAddItem(),
				new ProceduralAddItem()
		);
	}

}

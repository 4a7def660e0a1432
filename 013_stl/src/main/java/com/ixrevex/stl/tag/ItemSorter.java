/*
 * Tag that builds a sort specification rather than sorting anything itself. It returns a
 * TsItemSorter that holds an optional key expression, comparator type and direction. When that
 * sorter is asked for a comparator over a list, it first evaluates the key expression once per
 * element, with the element exposed as the current item. It then compares elements by the keys
 * stored at matching positions. The comparator is the smart one when the type is missing or
 * "SMART", otherwise a named dumb comparator from the registry, and "DESC" reverses it.
 */
package com.ixrevex.stl.tag;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.comparator.ComparatorFactory;
import com.ixrevex.core.comparator.TsComparator;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.TsAnonymousImmutableScope;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.Lazy;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsMutableOrderedList;
import com.ixrevex.core.util.TsOrderedList;
import com.ixrevex.stl.StlLogMarkers;
import com.ixrevex.stl.scope.TsHasCurrentItemScope;
import com.ixrevex.stl.util.TsOrderedListComparatorFactory;
import com.ixrevex.stl.util.TsSmartListComparatorFactory;

import javax.annotation.Nullable;

final class ItemSorter extends TsNativeMethodTag {
	
	ItemSorter() {
		super(StlLogMarkers.ITEMSORTER);
	}
	
	
	/**
	 * Immutable sort specification in which any of its three parts may be absent. Because it
	 * implements TsOrderedListComparatorFactory, a fresh comparator, with freshly evaluated keys,
	 * is built for each list it is given.
	 */
	public static final class TsItemSorter implements TsOrderedListComparatorFactory {
		
		/**
		 * Scope that walks the input list and sets each element as the current item before
		 * evaluating the key expression. This lets code inside the expression, such as the Item
		 * tag, read that element.
		 */
		private static final class TsItemSorterScope extends TsAnonymousImmutableScope implements TsHasCurrentItemScope {
			
			public TsItemSorterScope(final TsObject expr, final TsOrderedList<TsObject> inputList) {
				this.expr = checkNotNull(expr);
				this.inputList = checkNotNull(inputList);
			}
			
			
			@Override
			public final TsObject getCurrentItem() {
				// This fails if it is called before _eval has set an item.
				return checkNotNull(currentItem);
			}
			
			
			@Override
			protected TsResults _eval(final TsInterpreter interpreter) {
				// Position i of this list receives the key for position i of the input list. The
				// compare method relies on this positional match.
				final TsMutableOrderedList<TsObject> evaldExprList = new TsMutableOrderedList<>(
						Optional.absent(),
						Optional.absent(),
						TsObject.class,
						ImmutableSet.of(),
						Sensitivity.CASE_AND_TYPE_SENSITIVE);
				
				// The input list's monitor is held for the whole pass, and keys are appended in
				// iteration order.
				synchronized (inputList) {
					for (final TsObject item : inputList.asIterable()) {
						this.currentItem = item;
						evaldExprList.add(interpreter.evalAndJoin(expr));
					}
				}
				
				return TsResults.of(evaldExprList);
			}
			
			
			private final TsObject expr;
			
			@Nullable
			private TsObject currentItem = null;
			
			private final TsOrderedList<TsObject> inputList;
			
		}
		// end class TsItemSorterScope
		
		
		public TsItemSorter(final Optional<TsString> dir, final Optional<TsObject> expr, final Optional<TsString> type) {
			this.dir = checkNotNull(dir);
			this.expr = checkNotNull(expr);
			this.type = checkNotNull(type);
		}
		
		
		@Override
		public TsComparator createListComparator(final TsInterpreter interpreter, final TsOrderedList<TsObject> inputList) {
			final TsOrderedList<TsObject> evaldExprList;
			if (expr.isPresent()) {
				// The scope's _eval returns one TsOrderedList, which is why the joined result is
				// cast back to a list.
				evaldExprList = (TsOrderedList<TsObject>) interpreter.evalAndJoin(new TsItemSorterScope(expr.get(), inputList));
			} else {
				// Without a key expression, elements are compared as themselves.
				evaldExprList = inputList;
			}
			
			TsComparator postEvalComparator;
			
			// A missing type and "SMART" in any case both build the smart comparator from the
			// evaluated keys. Any other name goes to the dumb comparator lookup in the registry.
			if ( ! type.isPresent()) {
				postEvalComparator = TsSmartListComparatorFactory.getInstance().createListComparator(interpreter, evaldExprList);
			} else if (type.get().asString().equalsIgnoreCase("SMART")) {
				postEvalComparator = TsSmartListComparatorFactory.getInstance().createListComparator(interpreter, evaldExprList);
			} else {
				postEvalComparator = ComparatorFactory.getInstance().getDumbComparator(type.get().asString(), interpreter.getRegistries().getComparatorRegistry());
			}
			
			// Only "DESC" in any case reverses the order. A missing or different direction keeps
			// the comparator's own order.
			if (dir.isPresent() && dir.get().equalsIgnoreCase("DESC")) {
				postEvalComparator = postEvalComparator.reversed();
			}
			
			final TsComparator postEvalComparatorFinal = postEvalComparator;
			// The returned comparator maps each element to its key and then delegates to the
			// chosen comparator.
			return new TsComparator() {
				@Override
				public int compare(final TsObject left, final TsObject right) {
					// This shortcut also covers a case the loop below cannot handle: when left and
					// right are the same object, only the first branch ever matches, so the right
					// key would stay null.
					if (left == right) {
						return 0;
					}
					
					final TsObject evaldLeft, evaldRight;
					// Elements are located by reference in a linear scan, so each comparison can
					// cost a full pass over the list. For example, with input [a, b, c] and keys
					// [ka, kb, kc], compare(c, a) sets the right key to ka at index 0, then sets
					// the left key to kc at index 2 and stops.
					if (expr.isPresent()) {
						TsObject evaldLeft_ = null, evaldRight_ = null;
						
						// find the evaluated values by identity of the input items
						for (int i = 0; i < inputList.size(); i++) {
							if (inputList.get(i) == left) {
								evaldLeft_ = evaldExprList.get(i);
								if (evaldRight_ != null) break;
							} else if (inputList.get(i) == right) {
								evaldRight_ = evaldExprList.get(i);
								if (evaldLeft_ != null) break;
							}
						}
						
						// An element that is not in inputList by identity leaves its key null, and
						// checkNotNull then throws a NullPointerException.
						evaldLeft = checkNotNull(evaldLeft_);
						evaldRight = checkNotNull(evaldRight_);
					} else {
						evaldLeft = left;
						evaldRight = right;
					}
					
					return postEvalComparatorFinal.compare(evaldLeft, evaldRight);
				}
				
				
				@Override
				public TsComparator reversed() {
					// Reversing the wrapper delegates to TsComparator.reversed(this), so key
					// lookup still happens before the reversed comparison.
					return TsComparator.reversed(this);
				}
			};
		}
		
		
		private final Optional<TsObject> expr;
		private final Optional<TsString> dir;
		private final Optional<TsString> type;
		
	}
	// end class TsItemSorter
	
	
	public TsObject call(
			final TsInterpreter interpreter,
			@Lazy @Nullable final TsObject sortValue,
			@Nullable final TsString type,
			@Nullable final TsString dir) {
		// The sort value is stored as an unevaluated object and is only evaluated, once per
		// element, when a comparator is created for a list.
		return new TsItemSorter(
				Optional.fromNullable(dir),
				Optional.fromNullable(sortValue),
				Optional.fromNullable(type));
	}
	
	
}
// end class ItemSorter

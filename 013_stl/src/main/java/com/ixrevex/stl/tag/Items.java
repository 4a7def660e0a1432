/*
 * Block tag that runs its block over a slice of an ordered list. Start, stop and step are resolved
 * with the Rows helpers, and the stop is clamped to the list size with a warning. The iteration
 * itself is handed to a TsItemsLoopScope that the interpreter evaluates.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.native_.annotation.Block;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.MultiReturn;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsOrderedList;
import com.ixrevex.stl.StlLogMarkers;
import com.ixrevex.stl.scope.TsItemsLoopScope;

import javax.annotation.Nullable;

final class Items extends TsNativeMethodTag {
	
	public Items() {
		super(StlLogMarkers.ITEMS);
	}
	
	
	@MultiReturn
	public TsResults call(
			final TsInterpreter interpreter,
			final TsOrderedList<TsObject> list,
			@Nullable @KeywordOnly final TsNumberOrString start,
			@Nullable @KeywordOnly final TsNumberOrString stop,
			@Nullable @KeywordOnly final TsNumberOrString step,
			@Block final TsBlock _block) {
		_info(interpreter, "{}", list);
		
		// short-circuit on an empty list
		if (list.isEmpty()) {
			// An empty list returns no results without resolving the bounds or running the block.
			return TsResults.of();
		}
		
		// Start and stop are resolved against the list size first, because Rows.valueOfStep needs
		// the resolved start and stop to work out the step.
		int startInt = Rows.valueOfStart(list.size(), start);
		int stopInt = Rows.valueOfStop(list.size(), stop);
		// Only the stop is clamped here. For example, with 3 items and a stop that resolves to 5,
		// a warning is logged and the loop stops at 3.
		if (stopInt > list.size()) {
			_warn(interpreter, "list has fewer items ({}) than STOP ({}), reducing STOP to {}", list.size(), stopInt, list.size());
			stopInt = list.size();
		}
		final int stepInt = Rows.valueOfStep(startInt, step, stopInt);
		// The loop scope receives the block, the list and the resolved bounds, and its results
		// become this tag's results.
		return interpreter.eval(new TsItemsLoopScope(_block, list, startInt, stepInt, stopInt));
	}
	
	
}
// end class Items

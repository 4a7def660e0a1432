/*
 * Merges another array into a target array. The target is given either as an array value, and the
 * merged array is returned, or as a variable, which is resolved, rebound to the merged array, and
 * null is returned. An optional position is passed to the array's positional merge; without it the
 * plain merge is used.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.native_.annotation.Variable;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

/**
 * tag: MERGEARRAYS.
 */
final class MergeArrays extends TsNativeMethodTag {

	MergeArrays() {
		super(StlLogMarkers.MERGEARRAYS);
	}

	public @Nullable TsArray call(final TsInterpreter interpreter, final @Variable TsObject array,
			final TsArray otherArray, final @Nullable TsNumberOrString position) {
		final TsArray targetArray;
		final ScopeStack.ResolveResult resolve;
		if (array instanceof TsArray) {
			targetArray = (TsArray) array;
			resolve = null;
		} else {
			resolve =
					interpreter.getCurrentScopeStack().resolveVariableUnchecked(
							InterpretedVariableFactory.getInstance().valueOf(array));
			targetArray = resolve.getAs(TsArray.class);
		}
		final TsArray result;
		if (targetArray.isEmpty()) {
			// An empty target with no column names is not merged: the other array itself becomes
			// the result. An empty target that has column names still merges, so its columns take
			// part.
			if (!targetArray.hasColumnNames()) {
				result = otherArray;
			} else if (position != null) {
				result = targetArray.merge(otherArray, TsNumber.valueOf(position));
			} else {
				result = targetArray.merge(otherArray);
			}
		} else {
			if (position != null) {
				result = targetArray.merge(otherArray, TsNumber.valueOf(position));
			} else {
				result = targetArray.merge(otherArray);
			}
		}
		// A non-null resolve means the target came from a variable, so the result is stored back
		// there rather than returned.
		if (resolve != null) {
			resolve.rebind(result);
			_info(interpreter, "{} merged into {}", otherArray, resolve.getResolvedVariable());
			return null;
		} else {
			return result;
		}
	}
}

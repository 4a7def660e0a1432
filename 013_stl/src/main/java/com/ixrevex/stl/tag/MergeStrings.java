/*
 * Inserts or appends one text into a string variable, in place. The variable is resolved, its text
 * is combined with the other string, and the variable is rebound. When the other string is empty
 * the variable is left untouched. The optional POSITION is 1-based.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.native_.annotation.Convert;
import com.ixrevex.core.lang.native_.annotation.Variable;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

/**
 * tag: MERGESTRINGS.
 */
class MergeStrings extends TsNativeMethodTag {

	MergeStrings() {
		super(StlLogMarkers.MERGESTRINGS, TsVersion.EIGHT);
	}

	public void call(final TsInterpreter interpreter, final @Convert @Variable TsInterpretedVariable string,
			final TsText otherString, final @Nullable TsNumberOrString position) {
		final ScopeStack.ResolveResult resolve = interpreter.getCurrentScopeStack().resolveVariableUnchecked(string);
		final TsString stringValue = TsString.valueOf((TsObject) resolve.getAs(TsText.class));
		final TsString otherStringValue = TsString.valueOf(otherString);
		final TsString result;
		// An empty target simply takes the other string, even if POSITION is bad.
		if (stringValue.isEmpty()) {
			result = otherStringValue;
		} else if (otherStringValue.isEmpty()) {
			return;
		} else {
			if (position != null) {
				final int positionInt = TsNumber.valueOf(position).intValue();
				// A position past the end appends. A zero or negative position is rejected.
				if (positionInt > stringValue.length()) {
					result = stringValue.add(otherStringValue);
				} else if (positionInt <= 0) {
					throw new TsIllegalArgumentException("POSITION must be > 0");
				} else {
					final StringBuilder resultBuilder = new StringBuilder();
					// Position p inserts before the p-th character. For "abcd", "XY" and p=3 the
					// prefix is "ab" and the tail is "cd", giving "abXYcd". With p=1 there is no
					// prefix, giving "XYabcd".
					if (positionInt > 1) {
						resultBuilder.append(stringValue.asString().substring(0, positionInt - 1));
					}
					resultBuilder.append(otherStringValue.asString());
					if (positionInt <= stringValue.length()) {
						resultBuilder.append(stringValue.asString().substring(positionInt - 1));
					}
					result = TsString.valueOf(resultBuilder.toString());
				}
			} else {
				result = stringValue.add(otherStringValue);
			}
		}
		resolve.rebind(result);
	}
}

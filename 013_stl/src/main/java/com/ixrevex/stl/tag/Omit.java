/*
 * Removes from a string every character that appears in a set of characters to omit. The set is
 * either a string, or a TsArray whose cells are concatenated into one string. Both forms then go
 * through the same character filter.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.stl.StlLogMarkers;

final class Omit extends TsNativeMethodTag {

	Omit() {
		super(StlLogMarkers.OMIT);
	}

	public TsString call(final TsInterpreter interpreter, final TsNumberOrString str, final TsObject chars) {
		if (chars instanceof TsArray) {
			return __call(interpreter, TsString.valueOf(str), (TsArray)chars);
		} else {
			return __call(interpreter, TsString.valueOf(str), TsString.valueOf(chars));
		}
	}

	private TsString __call(final TsInterpreter interpreter, final TsString str, final TsArray chars) {
		if (chars.isEmpty()) {
			return str;
		}
		StringBuilder charsStringBuilder = new StringBuilder();
		// Cells are read row by row with 1-based indices, and every character of every cell joins
		// the set. For example, a two-row array with cells "ab" and "c" gives "abc".
		for (int rowI = 1; rowI <= chars.numRows(); rowI++) {
			for (int columnI = 1; columnI <= chars.numCols(); columnI++) {
				charsStringBuilder.append(TsString.valueOf(chars.get(rowI, columnI)).asString());
			}
		}
		return __call(interpreter, str, TsString.valueOf(charsStringBuilder.toString()));
	}

	private TsString __call(final TsInterpreter interpreter, final TsString str, final TsString chars) {
		_info(interpreter, "{}", chars);
		if (chars.isEmpty()) {
			return str;
		}
		StringBuilder out = new StringBuilder();
		// Example: omitting "-_" from "a-b_c" keeps "abc".
		for (char c : str.asString().toCharArray()) {
			if (!chars.contains(c)) {
				out.append(c);
			}
		}
		return TsString.valueOf(out.toString());
	}
}

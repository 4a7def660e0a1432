/*
 * Pads a string to a requested width with a chosen character, on the left or the right. The public
 * entry converts the script values to strings and a number. The private method then picks the pad
 * character and the side.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class Pad extends TsNativeMethodTag {

	Pad() {
		super(StlLogMarkers.PAD);
	}

	public TsString call(final TsInterpreter interpreter,
	                     final TsText str,
	                     final TsNumberOrString numchars,
	                     @Nullable final TsText CHAR,
	                     @Nullable final TsNumberOrString position) {
		return __call(interpreter,
		              TsString.valueOf(str),
		              TsNumber.valueOf(numchars),
		              (CHAR != null) ? TsString.valueOf(CHAR) : null,
		              (position != null) ? TsString.valueOf(position) : null);
	}

	private TsString __call(final TsInterpreter interpreter,
	                        final TsString str,
	                        final TsNumber numchars,
	                        @Nullable final TsString CHAR,
	                        @Nullable final TsString position) {
		char padChar;
		// Only the first character of CHAR is used, so "xyz" pads with 'x'. A null or empty CHAR
		// falls back to a space.
		if ((CHAR != null) && !CHAR.isEmpty()) {
			padChar = CHAR.charAt(0);
		} else {
			padChar = ' ';
		}
		_info(interpreter, "'{}' {}", Character.valueOf(padChar), numchars);
		// Only "before", in any letter case, pads on the left; null or any other value pads on the
		// right.
		if ((position != null) && position.equalsIgnoreCase("before")) {
			return str.leftPad(numchars.intValue(), padChar);
		} else {
			return str.rightPad(numchars.intValue(), padChar);
		}
	}
}

/*
 * Formats a value through TsFormattables, optionally parsing it first as a date-time, and
 * registers two versions with TsMultiVersionTag. Both versions share _informat for the parsing
 * step. Both return the input unchanged when the format is null or an empty string. They differ
 * only on an empty string input: version zero returns it untouched, while version eight still
 * sends it through parsing and formatting.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsFormattables;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.tml.TsMultiVersionTag;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.time.TsDateTime;
import com.ixrevex.core.time.format.TsDateTimeFormatter;
import com.ixrevex.core.util.logging.TsLogMarker;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class Format extends TsMultiVersionTag {
	private static abstract class FormatCommon extends TsNativeMethodTag {
		protected FormatCommon(final TsLogMarker logMarker, final TsVersion version) {
			super(logMarker, version);
		}
	
		/**
		 * A null informat leaves the value as is, and so does an empty informat string. When the
		 * informat is a string, a value that is already a TsDateTime is not parsed again. A
		 * TsDateTimeFormatter informat always parses the value's string form, even when the value
		 * is already a date-time.
		 */
		protected final TsObject _informat(final TsObject informat, final TsInterpreter interpreter, final TsObject value) {
			if (informat == null)
				return value;
			else if (informat instanceof TsDateTimeFormatter)
				return TsDateTime.parse(TsString.valueOf(value), Optional.of((TsDateTimeFormatter) informat),
						Optional.of(interpreter));
			else {
				final TsString informatString = TsString.valueOf(informat);
				if (informatString.isEmpty() || value instanceof TsDateTime)
					return value;
				else
					return TsDateTime.parse(TsString.valueOf(value), informatString, interpreter);
			}
		}
	}

	public static final class FormatV0 extends FormatCommon {
		private FormatV0() {
			super(StlLogMarkers.FORMAT, TsVersion.ZERO);
		}

		public TsObject call(final TsInterpreter interpreter, TsObject str, @Nullable final TsObject format,
				@Nullable final TsObject informat) {
			if (format == null)
				return str;
			else if (format instanceof TsString && ((TsString) format).isEmpty())
				return str;
			else if (str instanceof TsString && ((TsString) str).isEmpty())
				return str;
			else {
				// Parsing runs before formatting, so a date string matching the informat reaches
				// the formatter as a TsDateTime.
				str = _informat(informat, interpreter, str);
				return TsFormattables.format(str, format, interpreter);
			}
		}
	}

	public static final class FormatV8 extends FormatCommon {
		private FormatV8() {
			super(StlLogMarkers.FORMAT, TsVersion.EIGHT);
		}

		public TsObject call(final TsInterpreter interpreter, TsObject str, @Nullable final TsObject format,
				@Nullable final TsObject informat) {
			if (format == null)
				return str;
			else if (format instanceof TsString && ((TsString) format).isEmpty())
				return str;
			else {
				// Unlike version zero, an empty string input reaches this branch and is parsed and
				// formatted.
				str = _informat(informat, interpreter, str);
				return TsFormattables.format(str, format, interpreter);
			}
		}
	}

	public Format() {
		super(new FormatV0(), new FormatV8());
	}
}

/*
 * Converts a value's text form to lower case, upper case or word case, choosing the mode by
 * matching the whole format string without regard to case, so "CASE:Upper" works like
 * "case:upper".
 */
package com.ixrevex.core.formatter;

import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

final class CaseFormatter implements Formatter {

  @Override
  public TsString format(final TsString format, final TsObject object) {
    final String formatLower = format.asString().toLowerCase();

    final TsString string = TsString.valueOf(object);

    return switch (formatLower) {
      case "case:lower" -> string.toLowerCase();
      case "case:upper" -> string.toUpperCase();
      case "case:word" -> {
        final String wordString;
        // Empty input passes through unchanged.
        if (string.isEmpty()) {
          wordString = string.asString();
        } else if (string.length() == 1) {
          yield string.toUpperCase();
        } else {
          // Only the first character is upper-cased and the rest lower-cased, so "hELLO wORLD"
          // becomes "Hello world".
          wordString = Character.toUpperCase(string.asString().charAt(0))
              + string.asString().substring(1).toLowerCase();
        }

        yield TsString.valueOf(wordString);
      }

      default -> throw new TsIllegalArgumentException(String.format("unknown format '%s'", format));
    };
  }

}

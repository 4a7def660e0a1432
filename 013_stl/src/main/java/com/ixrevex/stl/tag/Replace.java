/*
 * Replaces occurrences of a find string inside a text, either as literal text or as a regular
 * expression, and either every occurrence or only the n-th one. The public call converts its text
 * arguments to TsString and hands off to __call. In __call, a type equal to "regex" (any case)
 * selects regex matching and anything else, including null, selects literal matching. Each mode
 * has an all-occurrences path that uses a library replace and a single-occurrence path that
 * rebuilds the string piece by piece.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.core.util.regex.TsRegexPattern;
import com.ixrevex.stl.StlLogMarkers;

import java.lang.Object;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

final class Replace extends TsNativeMethodTag {

  Replace() {
    super(StlLogMarkers.REPLACE);
  }

  public TsString call(
      final TsInterpreter interpreter,
      final TsText str,
      final TsText findstr,
      final TsText replacestr,
      final @Nullable TsNumberOrString position,
      final @Nullable TsString type) {
    return __call(
        interpreter,
        TsString.valueOf(str),
        TsString.valueOf(findstr),
        TsString.valueOf(replacestr),
        position,
        type);
  }

  private TsString __call(
      final TsInterpreter interpreter,
      final TsString str,
      final TsString findstr,
      final TsString replacestr,
      final @Nullable TsNumberOrString position,
      final @Nullable TsString type) {
    // A null position becomes -1, which means replace every occurrence; an explicit -1 does the
    // same. Positions count from 1, so 0, other negatives or a number beyond the match count
    // rebuild the text unchanged.
    final int positionInt = position != null ? TsNumber.valueOf(position).intValue() : -1;
    _info(interpreter, "");
    if (type != null && type.equalsIgnoreCase("regex")) {
      final Pattern pattern;
      // A find argument that is already a TsRegexPattern is used as it is; any other text is
      // compiled here with no flags.
      if ((Object) findstr instanceof TsRegexPattern) {
        pattern = ((TsRegexPattern) (Object) findstr).asPattern();
      } else {
        try {
          pattern = TsRegexPattern.compile(findstr.asString(), 0).asPattern();
        } catch (final PatternSyntaxException e) {
          // an invalid pattern leaves the string unchanged
          return str;
        }
      }

      final Matcher matcher = pattern.matcher(str.asString());
      if (positionInt == -1) {
        // Matcher.replaceAll reads $ and backslash in the replacement as group references and
        // escapes.
        return TsString.valueOf(matcher.replaceAll(replacestr.asString()));
      } else {
        final StringBuilder resultStringBuilder = new StringBuilder();
        int matchI = 0;
        int lastMatchEnd = 0;
        // For each match, the gap before it is copied, then either the replacement (only for match
        // number positionInt) or the matched text itself. The replacement goes in literally,
        // without group expansion. For example, "a1b2c3" with \d, position 2 and "#" gives
        // "a1b#c3".
        while (matcher.find()) {
          matchI++;
          resultStringBuilder.append(str.asString().substring(lastMatchEnd, matcher.start()));
          if (matchI == positionInt) {
            resultStringBuilder.append(replacestr.asString());
          } else {
            resultStringBuilder.append(str.asString().substring(matcher.start(), matcher.end()));
          }
          lastMatchEnd = matcher.end();
        }
        // Appends whatever follows the last match, or the whole text if nothing matched.
        resultStringBuilder.append(str.asString().substring(lastMatchEnd));

        final String resultString = resultStringBuilder.toString();

        return TsString.valueOf(resultString);
      }
    } else {
      if (positionInt == -1) {
        return TsString.valueOf(
            StringUtils.replace(str.asString(), findstr.asString(), replacestr.asString()));
      } else {
        final StringBuilder resultStringBuilder = new StringBuilder();
        int matchI = 0;
        int lastMatchEnd = 0;
        // An empty find string skips the loop, so the text comes back unchanged instead of
        // matching at every index.
        int nextMatchStart =
            findstr.asString().isEmpty() ? -1 : str.asString().indexOf(findstr.asString(), lastMatchEnd);
        while (nextMatchStart != -1) {
          matchI++;

          resultStringBuilder.append(str.asString().substring(lastMatchEnd, nextMatchStart));

          if (positionInt == matchI) {
            resultStringBuilder.append(replacestr.asString());
          } else {
            resultStringBuilder.append(
                str.asString().substring(nextMatchStart, nextMatchStart + findstr.asString().length()));
          }

          // The search resumes after the whole match, so matches never overlap: "aaaa" with "aa"
          // matches at 0 and 2 only.
          lastMatchEnd = nextMatchStart + findstr.asString().length();
          nextMatchStart = str.asString().indexOf(findstr.asString(), lastMatchEnd);
        }
        resultStringBuilder.append(str.asString().substring(lastMatchEnd));

        final String resultString = resultStringBuilder.toString();

        return TsString.valueOf(resultString);
      }
    }
  }
}

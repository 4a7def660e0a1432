package com.ixrevex.stl.tag;

import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.regex.TsRegexPattern;
import com.ixrevex.stl.StlLogMarkers;

import java.util.regex.Matcher;
import java.util.regex.PatternSyntaxException;

/**
 * returns array of [groupn-variable, offset start, offset end]
 */
final class Regex extends TsNativeMethodTag {

   Regex() {
      super(StlLogMarkers.REGEX);
   }

   /**
    * Returns "C" when the pattern will not compile, "M" when nothing matches, otherwise rows of
    * matched text, start and end offsets.
    */
   public TsObject call(final TsString expr, final TsString str, final TsString type) {
      final TsRegexPattern pattern;
      // An already compiled pattern is reused; only plain strings are compiled here, with no
      // flags.
      if (expr instanceof TsRegexPattern) {
         pattern = (TsRegexPattern) expr;
      } else {
         try {
            pattern = TsRegexPattern.compile(expr.asString(), 0);
         } catch(final PatternSyntaxException e) {
            return TsString.valueOf("C"); // `C' compile error
         }
      }

      final Matcher matcher = pattern.asPattern().matcher(str.asString());
      if (!matcher.find()) {
         return TsString.valueOf("M"); // `M' no match
      }

      final TsArray.Builder arrayBuilder = TsArray.builder();
      // Rows run from group 1 up to groupCount, one per capturing group, followed by the whole
      // match; e.g. two groups give rows for groups 1, 2 and then 0.
      for (int groupI = 1; groupI <= matcher.groupCount(); groupI++) {
         arrayBuilder.addRow()
               // Zero based!
               .addCell(TsString.valueOf(matcher.group(groupI)))
               .addCell(TsNumber.valueOf(matcher.start(groupI)))
               .addCell(TsNumber.valueOf(matcher.end(groupI)));
      }
      // MATCH
      arrayBuilder.addRow()
            .addCell(TsString.valueOf(matcher.group(0)))
            .addCell(TsNumber.valueOf(matcher.start(0)))
            .addCell(TsNumber.valueOf(matcher.end(0)));

      return arrayBuilder.build();
   }
}

/*
 * Formats a number from a format string of eight comma-separated components after "num:": grouping
 * spec, grouping separator, fixed fraction digit count, fraction separator, positive prefix,
 * positive suffix, negative prefix and negative suffix. Named formats such as "num:comma-integer"
 * are rewritten into that form and formatted again by recursion. The component form is split into
 * its parts, and a DecimalFormat pattern is built with a '#' slot for each of the number's integer
 * digits. Symbols, fraction limits, affixes and truncating rounding are then set on it.
 */
package com.ixrevex.core.formatter;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

final class NumFormatter implements Formatter {

  @Override
  public TsString format(final TsString format, final TsObject object) {
    final TsNumber number = TsNumber.valueOf(object);
    final String formatLower = format.asString().toLowerCase();

    switch (formatLower) {
      // No grouping, zero fraction digits, default separators, no positive affixes, and '-' as the
      // negative prefix.
      case "num:simple-integer": {
        return format(TsString.valueOf("num:,,0,,,,-,"), object);
      }

      case "num:simple-float": {
        return format(TsString.valueOf("num:,,,.,,,-,"), object);
      }

      case "num:comma-integer": {
        // The escaped comma is the grouping separator, and "3-*" groups every three digits, so
        // 1234567 gives "1,234,567".
        return format(TsString.valueOf("num:3-*,\\,,0,,,,-,"), object);
      }

      case "num:comma-float": {
        return format(TsString.valueOf("num:3-*,\\,,,.,,,-,"), object);
      }

      // Both accounting names share one spec: 1234.5 gives "$ 1,234.50", and negatives are wrapped
      // as "($ ...)".
      case "num:us-accounting":
      case "num:ca-accounting": {
        return format(
            TsString.valueOf("num:3-*,\\,,2,.,$ ,,($ ,)"), object);
      }

      default: {
        // The integer digit count is the text before the '.', or all of it when there is none; it
        // sizes the pattern so each integer digit has a '#' slot.
        final String numberPlainString = number.toPlainString();
        final int numberPointI = numberPlainString.indexOf('.');
        final int numberIntegerDigitCount;
        final int numberFractionDigitCount;

        if (numberPointI == -1) {
          numberIntegerDigitCount = numberPlainString.length();
          numberFractionDigitCount = 0;
        } else {
          numberIntegerDigitCount = numberPointI;
          numberFractionDigitCount = numberPlainString.length() - numberPointI + 1;
        }

        StringBuilder formatComponentBuilder = new StringBuilder();
        // Components are read from the original-case string with its first four characters, the
        // "num:" prefix, dropped, so affixes keep their case.
        final String formatString = format.asString().substring(4);

        final List<String> formatComponents = Lists.newArrayList();

        for (int formatCharI = 0; formatCharI < formatString.length(); ++formatCharI) {
          final char formatChar = formatString.charAt(formatCharI);

          // Each unescaped comma closes a component; the text after the last comma is added once
          // the loop ends.
          if (formatChar == ',') {
            final String formatComponent = formatComponentBuilder.toString();
            formatComponents.add(formatComponent);
            formatComponentBuilder = new StringBuilder();
          } else if (formatChar == '\\') {
            if (formatCharI + 1 < formatString.length()) {
              final char nextFormatChar = formatString.charAt(++formatCharI);

              switch (nextFormatChar) {
                case ',':
                case '\'':
                case '"': {
                  formatComponentBuilder.append(nextFormatChar);
                  break;
                }

                default: {
                  throw new TsIllegalArgumentException("should not escape " + nextFormatChar);
                }
              }
            } else {
              formatComponentBuilder.append(formatChar);
            }
          } else {
            formatComponentBuilder.append(formatChar);
          }
        }

        final String formatComponent = formatComponentBuilder.toString();
        formatComponents.add(formatComponent);

        // Eight components need exactly seven unescaped commas.
        Preconditions.checkArgument(
            formatComponents.size() == 8, "must specify 8 comma-delimited num: format components");

        final String formatGroupingString = formatComponents.get(0);
        final String formatGroupingSeparator = formatComponents.get(1);

        Preconditions.checkArgument(
            formatGroupingSeparator.length() <= 1,
            "grouping separators of more than a single character are not supported");

        final String formatFractionalDigitsString = formatComponents.get(2);
        final int formatFractionalDigitsInt;
        // An empty count, stored as -1, leaves the fraction length to the number; a given count
        // fixes both the minimum and the maximum further down.
        if (!formatFractionalDigitsString.isEmpty()) {
          formatFractionalDigitsInt = Integer.parseInt(formatFractionalDigitsString);
          Preconditions.checkArgument(formatFractionalDigitsInt >= 0, "fractional digit count must be >= 0");
        } else {
          formatFractionalDigitsInt = -1;
        }

        final String formatFractionSeparator = formatComponents.get(3);
        Preconditions.checkArgument(
            formatFractionSeparator.length() <= 1,
            "fraction separators of more than a single character are not supported");

        final String formatPositivePrefix = formatComponents.get(4);
        final String formatPositiveSuffix = formatComponents.get(5);
        final String formatNegativePrefix = formatComponents.get(6);
        final String formatNegativeSuffix = formatComponents.get(7);

        String decimalFormatPattern = "";

        int groupedDigitCount = 0;
        if (!formatGroupingString.isEmpty()) {
          int groupInt = 0;

          // Groups are listed right to left as lengths joined by '-'. Each fixed length prepends
          // that many '#' plus a separator, and '*' repeats the last length until the integer
          // digits are covered. For 1234567 with "3-*" the pattern goes "###", then "###,###",
          // then "###,###,###".
          for (String groupString : formatGroupingString.split("-")) {
            groupString = groupString.trim();

            if (groupString.equals("*")) {
              Preconditions.checkState(
                  groupInt > 0,
                  "cannot use * for grouping without previously specifying a fixed-length group");
              Preconditions.checkState(!decimalFormatPattern.isEmpty());

              while (groupedDigitCount < numberIntegerDigitCount) {
                decimalFormatPattern = StringUtils.repeat('#', groupInt) + ',' + decimalFormatPattern;

                groupedDigitCount += groupInt;
              }
            } else {
              groupInt = Integer.parseInt(groupString);
              Preconditions.checkArgument(groupInt > 0, "grouping length must be greater than 0");

              if (!decimalFormatPattern.isEmpty()) {
                decimalFormatPattern = ',' + decimalFormatPattern;
              }

              decimalFormatPattern = StringUtils.repeat('#', groupInt) + decimalFormatPattern;
              groupedDigitCount += groupInt;

              // Later groups are skipped once the number's integer digits are covered.
              if (groupedDigitCount >= numberIntegerDigitCount) {
                break;
              }
            }
          }
        }

        // Leftover digits go into one ungrouped run at the front, and so do all digits when no
        // grouping is given.
        if (groupedDigitCount < numberIntegerDigitCount) {
          if (!decimalFormatPattern.isEmpty()) {
            decimalFormatPattern = ',' + decimalFormatPattern;
          }

          decimalFormatPattern =
              StringUtils.repeat('#', numberIntegerDigitCount - groupedDigitCount) + decimalFormatPattern;
        }

        // The fraction part is added only when the number has a '.' and zero digits were not
        // requested.
        if (numberFractionDigitCount > 0 && formatFractionalDigitsInt != 0) {
          decimalFormatPattern +=
              '.' + StringUtils.repeat('#', numberFractionDigitCount);
        }

        final DecimalFormat decimalFormat = new DecimalFormat(decimalFormatPattern);
        final DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();

        // An empty separator turns grouping off, so the ',' positions in the pattern print
        // nothing.
        if (formatGroupingSeparator.isEmpty()) {
          decimalFormat.setGroupingUsed(false);
        } else {
          decimalFormatSymbols.setGroupingSeparator(formatGroupingSeparator.charAt(0));
        }

        if (!formatFractionSeparator.isEmpty()) {
          decimalFormatSymbols.setDecimalSeparator(formatFractionSeparator.charAt(0));
        }

        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);

        if (formatFractionalDigitsInt != -1) {
          decimalFormat.setMinimumFractionDigits(formatFractionalDigitsInt);
          decimalFormat.setMaximumFractionDigits(formatFractionalDigitsInt);
        }

        decimalFormat.setNegativePrefix(formatNegativePrefix);
        decimalFormat.setNegativeSuffix(formatNegativeSuffix);
        decimalFormat.setPositivePrefix(formatPositivePrefix);
        decimalFormat.setPositiveSuffix(formatPositiveSuffix);
        // DOWN truncates toward zero, so 2.999 with two fraction digits prints 2.99.
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        // Keeps a leading 0 for values below one, since the pattern holds only '#' slots.
        decimalFormat.setMinimumIntegerDigits(1);

        final String formattedNumber = decimalFormat.format(number.asBigDecimal());

        return TsString.valueOf(formattedNumber);
      }
    }
  }

}

/*
 * Formats a value as a date-time, passing the whole format string, prefix included, to
 * TsDateTimeFormatter.forName to pick the output pattern.
 */
package com.ixrevex.core.formatter;

import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.time.TsDateTime;
import com.ixrevex.core.time.format.TsDateTimeFormatter;

final class DatetimeFormatter implements Formatter {

  @Override
  public TsString format(final TsString format, final TsObject object) {
    return TsString.valueOf(
        TsDateTime.valueOf(object).format(TsDateTimeFormatter.forName(format)));
  }

}

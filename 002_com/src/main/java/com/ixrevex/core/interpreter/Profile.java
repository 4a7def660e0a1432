/*
 * Collects nanosecond self-time samples per profile key and summarises them. record adds one
 * sample from a finished frame and skips zeros. toArray sorts each key's samples and computes
 * count, total, min, max, integer mean, median and 90th percentile into an eight-column table.
 * save writes that table as CSV. Samples build up in one multimap that this class never clears.
 */
package com.ixrevex.core.interpreter;

import com.google.common.base.Preconditions;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsArray;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

public final class Profile {
  /**
   * Header cells come from row 0 and are cast to strings. Column 0 is skipped both in that row and
   * in every row of rows(). A blank line ends the file.
   */
  public void save(final File filePath) throws IOException {
    final TsArray array = toArray();
    try (final FileWriter fileWriter = new FileWriter(filePath)) {
      final TsArray.TsArrayRow columnNames = array.row(0);
      final StringBuilder columnNamesStringBuilder = new StringBuilder();
      for (int columnI = 1; columnI < columnNames.size(); columnI++) {
        if (columnI > 1) {
          columnNamesStringBuilder.append(',');
        }
        columnNamesStringBuilder.append(StringEscapeUtils.escapeCsv(((TsString) columnNames.get(columnI)).asString()));
      }
      columnNamesStringBuilder.append('\n');
      fileWriter.write(columnNamesStringBuilder.toString());
      for (final TsArray.TsArrayRow row : array.rows()) {
        final StringBuilder rowStringBuilder = new StringBuilder();
        for (int columnI = 1; columnI < row.size(); columnI++) {
          if (columnI > 1) {
            rowStringBuilder.append(',');
          }
          final TsObject cell = row.get(columnI);
          if (cell instanceof TsString) {
            rowStringBuilder.append(StringEscapeUtils.escapeCsv(((TsString) cell).asString()));
          } else {
            // Any non-string cell is cast to TsNumber; toPlainString avoids exponent notation, so
            // 1E+3 is written as 1000.
            rowStringBuilder.append(((TsNumber) cell).asBigDecimal().toPlainString());
          }
        }
        rowStringBuilder.append('\n');
        fileWriter.write(rowStringBuilder.toString());
      }
      fileWriter.write("\n");
    }
  }

  public TsArray toArray() {
    final Map<String, Collection<Long>> timesMap = times.asMap();
    // Sized for one row per key and eight columns, matching the names added below.
    final TsArray.Builder builder = TsArray.builder(timesMap.size(), 8);
    builder.addColumnName("name");
    builder.addColumnName("samples");
    builder.addColumnName("total time (ns)");
    builder.addColumnName("min time (ns)");
    builder.addColumnName("max time(ns)");
    builder.addColumnName("mean time (ns)");
    builder.addColumnName("median time (ns)");
    builder.addColumnName("90p time (ns)");
    for (final Map.Entry<String, Collection<Long>> entry : timesMap.entrySet()) {
      final String key = entry.getKey();
      final List<Long> values = Lists.newArrayList(entry.getValue());
      Collections.sort(values);
      final long maxValue;
      final long minValue;
      final long totalValue;
      final long meanValue;
      final long medianValue;
      final long ninetiethpercentileValue;
      if (!values.isEmpty()) {
        long maxValue2 = Long.MIN_VALUE;
        long minValue2 = Long.MAX_VALUE;
        long totalValue2 = 0;
        for (final long value : values) {
          if (value > maxValue2) {
            maxValue2 = value;
          }
          if (value < minValue2) {
            minValue2 = value;
          }
          totalValue2 += value;
        }
        maxValue = maxValue2;
        minValue = minValue2;
        totalValue = totalValue2;
        // Integer division truncates the mean, so samples 1 and 2 give a mean of 1.
        meanValue = totalValue / values.size();
        // ranks are 1-based, list indices 0-based
        int medianI = (int) Math.ceil(values.size() / 2.0) - 1;
        if (medianI == values.size()) {
          medianI = values.size() - 1;
        }
        medianValue = values.get(medianI);
        // Nearest-rank 90th percentile: 5 samples give ceil(4.5)-1 = 4, the largest, and 1 sample
        // gives index 0.
        int ninetiethpercentileI = (int) Math.ceil(values.size() * 0.9) - 1;
        if (ninetiethpercentileI == values.size()) {
          ninetiethpercentileI = values.size() - 1;
        }
        ninetiethpercentileValue = values.get(ninetiethpercentileI);
      } else {
        // An empty sample list yields zero for every statistic.
        maxValue = 0;
        minValue = 0;
        totalValue = 0;
        meanValue = 0;
        medianValue = 0;
        ninetiethpercentileValue = 0;
      }
      // Cells must be added in the same order as the column names above.
      builder.addRow();
      builder.addCell(TsString.valueOf(key));
      builder.addCell(TsNumber.valueOf(values.size()));
      builder.addCell(TsNumber.valueOf(totalValue));
      builder.addCell(TsNumber.valueOf(minValue));
      builder.addCell(TsNumber.valueOf(maxValue));
      builder.addCell(TsNumber.valueOf(meanValue));
      builder.addCell(TsNumber.valueOf(medianValue));
      builder.addCell(TsNumber.valueOf(ninetiethpercentileValue));
    }
    return builder.build();
  }
  void record(final AbstractInterpreterFrame<?> frame) {
    final long value = frame.getProfileSelfTimeNs();
    if (value == 0) {
      // skip samples without measured time
      return;
    }
    final String key = frame.getInterpretable().getProfileKey();
    // A null key fails here with NullPointerException before the multimap is touched.
    Preconditions.checkNotNull(key);
    times.put(key, value);
  }

  /**
   * ArrayListMultimap keeps duplicate values, so equal times for one key each count as a separate
   * sample.
   */
  private final Multimap<String, Long> times = ArrayListMultimap.create();
}

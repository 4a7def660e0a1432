/*
 * Checks that each server date and time format in MetaTagConstant prints the same text as the
 * SimpleDateFormat pattern at the same index, which the dialog uses for its sample. The three
 * pairs of arrays are compared element by element on one fixed instant.
 */
package com.ixrevex.terascribe.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.time.TsDateTime;
import com.ixrevex.core.time.format.TsDateTimeFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/**
 * Job 17: the date and time formats the Insert Meta Tag dialog offers print on the server as the
 * sample the dialog shows.
 */
class MetaTagConstantTest {

	/**
	 * Arrays are paired by index, so equal length is checked first; otherwise a format would be
	 * left without a sample.
	 */
	private static void assertSamePrint(final String[] serverFormats, final String[] sampleFormats) {
		assertEquals(serverFormats.length, sampleFormats.length);
		final Date date = new Date(1700000000000L + 45296000L); // a Tuesday afternoon
		for (int i = 0; i < serverFormats.length; i++) {
			final SimpleDateFormat sample = new SimpleDateFormat(sampleFormats[i], Locale.US);
			// The sample is pinned to UTC and US English so its text does not hang on the default
			// zone or locale of the machine.
			sample.setTimeZone(TimeZone.getTimeZone("UTC"));
			// The server format is the assertion message, naming the pair that differs.
			assertEquals(sample.format(date),
					TsDateTimeFormatter.forStrptimeFormat(TsString.valueOf(serverFormats[i])).format(TsDateTime.valueOf(date)),
					serverFormats[i]);
		}
	}

	@Test
	void formatsPrintAsTheirSamples() {
		assertSamePrint(MetaTagConstant.Date_Format, MetaTagConstant.Java_Date_Format);
		assertSamePrint(MetaTagConstant.Time_Format, MetaTagConstant.Java_Time_Format);
		assertSamePrint(MetaTagConstant.DateTime_Format, MetaTagConstant.Java_DateTime_Format);
	}
}

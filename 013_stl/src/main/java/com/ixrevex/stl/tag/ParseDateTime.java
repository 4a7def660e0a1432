/*
 * Parses free-form date text with the natty Parser and returns the first date it finds as a
 * TsDateTime, or no results when nothing is recognized. The parser's time zone comes from the
 * defaultTz keyword, or else from the interpreter's default zone. Relative phrases such as
 * "tomorrow" are resolved against the reference keyword, or else against the start of the current
 * day.
 */
package com.ixrevex.stl.tag;

import com.joestelmach.natty.DateGroup;
import com.joestelmach.natty.Parser;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.MultiReturn;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.time.TsDateTime;
import com.ixrevex.core.time.TsZoneId;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.annotation.Nullable;

final class ParseDateTime
	extends TsNativeMethodTag
{
	ParseDateTime() {
		super(StlLogMarkers.PARSEDATETIME);
	}
	
	@MultiReturn
	public TsResults call(
		final TsInterpreter interpreter,
		final TsText str,
		@KeywordOnly @Nullable final TsString defaultTz,
		@KeywordOnly @Nullable final TsText reference)
	{
		TsString _text = TsString.valueOf(str);
		Parser parser;
		// The time zone handed to the Parser decides how times written without an explicit zone
		// are read.
		if( defaultTz != null ) {
			parser = new Parser(
				TimeZone.getTimeZone(TsZoneId.valueOf(defaultTz).asZoneId()));
		} else {
			parser = new Parser(
				TimeZone.getTimeZone(TsDateTime.getDefaultZone(interpreter)));
		}
		List<DateGroup> groups;
		if( reference != null ) {
			TsDateTime _reference = TsDateTime.valueOf(reference);
			groups = parser.parse(_text.asString(), new Date(_reference.toEpochMilli()));
		} else {
			// The deprecated Date(year, month, date) constructor works in the JVM's default time
			// zone, so this reference is local midnight of the JVM, not of the parser's zone.
			@SuppressWarnings("deprecation")
			Date now = new Date();
			// Start of the current day
			@SuppressWarnings("deprecation")
			Date approximateReference = new Date(now.getYear(), now.getMonth(), now.getDate());
			groups = parser.parse(_text.asString(), approximateReference);
		}
		// The nested loops return on the first date of the first group that holds one; all later
		// groups and dates are ignored.
		for( DateGroup dateGroup : groups ) {
			List<Date> dates = dateGroup.getDates();
			for( Date date : dates ) {
				return TsResults.of(TsDateTime.valueOf(date));
			}
		}
		// When no group yields a date, zero results are returned instead of an error.
		return TsResults.of();
	}
}

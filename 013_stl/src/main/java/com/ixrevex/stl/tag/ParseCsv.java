/*
 * Parses a CSV string into a TsArray for the interpreter. call starts from a named predefined
 * Apache Commons CSV format or the default, then applies each optional keyword argument to it in
 * turn. It then parses the text and copies the header names and cells into a TsArray builder.
 * Single-character options go through __getCharAttribute, which rejects values of any other
 * length. An IOException from the parser is rethrown as a wrapped interpreter exception.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNull;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.Kwds;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import java.io.IOException;
import java.io.StringReader;

import javax.annotation.Nullable;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

final class ParseCsv extends TsNativeMethodTag {

	ParseCsv() {
		super(StlLogMarkers.PARSECSV);
	}

	@Nullable
	private static Character __getCharAttribute(final String attributeName, @Nullable final TsText attributeValue) {
		if (attributeValue == null) {
			return null;
		}
		TsString attributeValueString = TsString.valueOf(attributeValue);
		if (attributeValueString.length() != 1) {
			throw new TsIllegalArgumentException(String.format(
					"%s= must be a single character: '%s'",
					attributeName,
					attributeValueString.asString()));
		}
		return attributeValueString.charAt(0);
	}

	public TsArray call(final TsInterpreter interpreter,
	                    final TsText str,
	                    @KeywordOnly @Nullable final TsText format,
	                    @KeywordOnly @Nullable final TsText header,
	                    @KeywordOnly @Nullable final TsText rdelim,
	                    @KeywordOnly @Nullable final TsText cdelim,
	                    @KeywordOnly @Nullable final TsText commentChar,
	                    @KeywordOnly @Nullable final TsText quoteChar,
	                    @KeywordOnly @Nullable final TsText escapeChar,
	                    @KeywordOnly @Nullable final TsText trim,
	                    @KeywordOnly @Nullable final TsText ignoreEmptyLines,
	                    @Kwds final TsImmutableMultimap<TsString,TsObject> kwds
	) {
		CSVFormat format_;
		if (format != null) {
			// The format name is matched without regard to case against the predefined CSVFormat
			// names; an unknown name makes valueOf throw.
			String formatName = TsString.valueOf(format).asString();
			for (CSVFormat.Predefined predefined : CSVFormat.Predefined.values()) {
				if (predefined.name().equalsIgnoreCase(formatName)) {
					formatName = predefined.name();
					break;
				}
			}
			format_ = CSVFormat.valueOf(formatName);
		} else {
			format_ = CSVFormat.DEFAULT;
		}
		// Allows blank header cells, so a header row such as "a,,c" does not make parsing fail.
		format_ = format_.withAllowMissingColumnNames();
		Character cdelim_ = __getCharAttribute("CDELIM", cdelim);
		if (cdelim_ != null) {
			format_ = format_.withDelimiter(cdelim_);
		}
		Character commentChar_ = __getCharAttribute("COMMENTCHAR", commentChar);
		if (commentChar_ != null) {
			format_ = format_.withCommentMarker(commentChar_);
		}
		Character escapeChar_ = __getCharAttribute("ESCAPECHAR", escapeChar);
		if (escapeChar_ != null) {
			format_ = format_.withEscape(escapeChar_);
		}
		// A header is read unless HEADER is given and false, so by default the first record
		// supplies the column names.
		boolean header_ = header == null || TsBoolean.valueOf(header).asBoolean();
		if (header_) {
			format_ = format_.withFirstRecordAsHeader();
		}
		if (ignoreEmptyLines != null && TsBoolean.valueOf(ignoreEmptyLines).asBoolean()) {
			format_ = format_.withIgnoreEmptyLines();
		}
		Character quoteChar_ = __getCharAttribute("QUOTECHAR", quoteChar);
		if (quoteChar_ != null) {
			format_ = format_.withQuote(quoteChar_);
		}
		if (rdelim != null) {
			format_ = format_.withRecordSeparator(TsString.valueOf(rdelim).asString());
		}
		if (trim != null && TsBoolean.valueOf(trim).asBoolean()) {
			format_ = format_.withIgnoreSurroundingSpaces();
		}
		try {
			try (
					CSVParser csvParser = format_.parse(new StringReader(TsString.valueOf(str).asString()))
			) {
				// The keyword map kwds is copied into the array's text attributes, which shape how
				// the result is later turned back into text.
				TsArray.Builder arrayBuilder = TsArray.builder()
				                                      .setToTextAttributes(TsArray.ToTextAttributes.copyOf(kwds));
				if (header_) {
					// Column names are added in the key order of the parser's header map.
					for (String headerName : csvParser.getHeaderMap().keySet()) {
						arrayBuilder.addColumnName(headerName);
					}
				}
				// With a header, the parser has already taken the first record as names, so this
				// loop sees only data rows; each record opens a new row and its cells are appended
				// left to right.
				for (CSVRecord csvRecord : csvParser) {
					arrayBuilder.addRow();
					for (String cell : csvRecord) {
						// A null cell is stored as TsNull rather than as an empty string, so the
						// two stay distinguishable.
						if (cell != null) {
							arrayBuilder.addCell(TsString.valueOf(cell));
						} else {
							arrayBuilder.addCell(TsNull.getInstance());
						}
					}
				}
				return arrayBuilder.build();
			}
		} catch (IOException e) {
			// Errors from reading the StringReader surface as interpreter exceptions rather than
			// checked IOExceptions.
			throw TsException.wrap(e);
		}
	}
}

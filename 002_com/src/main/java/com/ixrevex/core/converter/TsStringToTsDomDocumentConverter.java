/*
 * Parses a script string as XML into a DOM document wrapper, using a document builder that is set
 * up with the project's defaults on every call.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.xml.FluentDocumentBuilderFactory;
import com.ixrevex.core.xml.dom.TsDomDocument;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

final class TsStringToTsDomDocumentConverter implements ObjectConverter<TsString, TsDomDocument> {

	@Override
	public TsDomDocument convert(final TsInterpreter interpreter, final TsString source) {

		final String sourceString = source.asString();
		// Surrounding whitespace is trimmed first, because even a blank line before an XML
		// declaration makes the parse fail.
		final String trimmedSourceString = sourceString.trim();

		try {

			return new TsDomDocument(FluentDocumentBuilderFactory.newInstance().setTsDefaults().newDocumentBuilder().parse(new InputSource(new StringReader(trimmedSourceString))));

		} catch (SAXException | IOException | ParserConfigurationException e) {

			// Parse, read and builder-setup failures are all rethrown wrapped in the script
			// exception type, so callers handle only one kind of error.
			throw TsException.wrap(e);

		}

	}

}

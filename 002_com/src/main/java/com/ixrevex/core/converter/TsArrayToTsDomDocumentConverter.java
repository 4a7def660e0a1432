/*
 * Builds a new DOM document from a TsArray: an "Array" root holds one "Row" element per array row,
 * each with one child element per column whose text is a CDATA section. Column element names come
 * from the array's header cells, with fallbacks for blank names.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsText;
import com.ixrevex.core.xml.FluentDocumentBuilderFactory;
import com.ixrevex.core.xml.dom.TsDomDocument;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

final class TsArrayToTsDomDocumentConverter implements ObjectConverter<TsArray, TsDomDocument> {

    @Override
    public TsDomDocument convert (TsInterpreter interpreter, final TsArray source) {
        final Document document;
        try {
            document =
                FluentDocumentBuilderFactory.newInstance().setTsDefaults().newDocumentBuilder().newDocument();
        } catch (final ParserConfigurationException e) {
            // convert declares no checked exceptions, so a parser setup failure is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
        final Element arrayElement = document.createElement("Array");
        int rowI = 1;
        for (final TsArray.TsArrayRow row: source.rows()) {
            final Element rowElement = document.createElement("Row");
            // Row ids are 1-based, so the first row gets id="1".
            rowElement.setAttribute("id", "" + rowI);
            int columnI = 1;
            for (final TsText column: row.columns()) {
                String columnName;
                // The element name comes from the array's column name for this column.
                columnName = TsString.valueOf(source.get(0, columnI)).asString();
                if (columnName.isEmpty()) {
                    // For example, a third column with an empty name becomes element "Column_3".
                    columnName = "Column_" + columnI;
                } else {
                    // Element names cannot contain spaces, so "Unit Price" becomes "Unit_Price".
                    columnName = columnName.replace(" ", "_");
                }
                final Element columnElement = document.createElement(columnName);
                // CDATA keeps cell text containing characters such as "<" or "&" as written.
                columnElement.appendChild(document.createCDATASection(TsString.valueOf(column).asString()));
                rowElement.appendChild(columnElement);
                ++columnI;
            }
            arrayElement.appendChild(rowElement);
            ++rowI;
        }
        document.appendChild(arrayElement);
        return new TsDomDocument(document);
    }

}

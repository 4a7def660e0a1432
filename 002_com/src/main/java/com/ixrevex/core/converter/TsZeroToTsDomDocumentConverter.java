/*
 * Converts a TsZero to a DOM document by ignoring the input and returning the shared
 * TsDomDocument.EMPTY constant on every call.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsZero;
import com.ixrevex.core.xml.dom.TsDomDocument;

final class TsZeroToTsDomDocumentConverter implements ObjectConverter<TsZero,TsDomDocument>
	{
	@Override
    public TsDomDocument convert(
            final TsInterpreter interpreter,
            final TsZero source)
		{
		return TsDomDocument.EMPTY;
		}
	}

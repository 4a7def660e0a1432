/*
 * Wraps the object's string form in a CDATA section so that it can be embedded in XML as literal
 * text.
 */
package com.ixrevex.core.encoder;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

final class CdataEncoder extends AbstractToTsStringEncoder {

	/**
	 * For example, a]]>b becomes <![CDATA[a]]]]><![CDATA[>b]]>, which an XML parser reads back as
	 * a]]>b.
	 */
	@Override
	public TsString encodeToTsString(
			final TsInterpreter interpreter,
			final TsObject object) {
		// A literal "]]>" is split across two CDATA sections
		return TsString.valueOf("<![CDATA["
				+ TsString.valueOf(object).asString().replace("]]>", "]]]]><![CDATA[>")
				+ "]]>");
	}

}

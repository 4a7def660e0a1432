/*
 * Turns a script string into a generic formal parameter that is built from the string, with the
 * general object class as its declared type.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;

final class TsStringToTsFormalParameterConverter implements ObjectConverter<TsString, TsFormalParameter> {

	@Override
	public TsFormalParameter convert(final TsInterpreter interpreter, final TsString source) {

		return new TsGenericFormalParameter<>(TsObject.class, source);

	}

}

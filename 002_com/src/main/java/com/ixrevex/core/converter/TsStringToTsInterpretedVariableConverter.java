/*
 * Resolves a script string to an interpreted variable through the shared factory instance, which
 * builds the variable from the whole string, and the interpreter argument is not used.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsString;

final class TsStringToTsInterpretedVariableConverter implements ObjectConverter<TsString, TsInterpretedVariable> {

	@Override
	public TsInterpretedVariable convert(final TsInterpreter interpreter, final TsString source) {

		return InterpretedVariableFactory.getInstance().valueOf(source);

	}

}

/*
 * Compiles a script string as template markup into a compiled string that also keeps the original
 * source text.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.Registries;
import com.ixrevex.core.compiler.common.CompilableString;
import com.ixrevex.core.compiler.tml.TmlCompiler;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsCompiledTmlString;

final class TsStringToTsCompiledTmlStringConverter implements ObjectConverter<TsString, TsCompiledTmlString> {

	/**
	 * The compiler is built from the registries at construction and reused for every conversion
	 * this instance performs.
	 */
	private final TmlCompiler tmlCompiler;

	TsStringToTsCompiledTmlStringConverter(final Registries registries) {

		this.tmlCompiler = new TmlCompiler(registries);

	}

	@Override
	public TsCompiledTmlString convert(final TsInterpreter interpreter, final TsString source) {

		// The compiler receives the interpreter's current logger, so each call uses whichever
		// logger that interpreter has at the time.
		return new TsCompiledTmlString(this.tmlCompiler.compile(interpreter.getCurrentLogger(), CompilableString.valueOf(source)), source.asString());

	}

}

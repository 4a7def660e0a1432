/*
 * Checks that CallCompiler turns call text into a callable name plus a list of actual parameters,
 * and that malformed call text fails with CompilerException instead of some other exception. Both
 * tests share one compiler and pass it the class logger.
 */
package com.ixrevex.core.compiler.call;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixrevex.core.compiler.common.CompilerException;
import com.ixrevex.core.compiler.common.TsCompiledCallByName;
import com.ixrevex.core.compiler.common.TsCompiledNumber;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsActualParameter;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class CallCompilerTest {

	private static final Logger logger = LoggerFactory.getLogger(CallCompilerTest.class);

	private final CallCompiler compiler = new CallCompiler();

	@Test
	void nameAndParameters() {
		// Spaces around the name, the parentheses and the commas are dropped. The quoted parameter
		// keeps its inner comma, and the unquoted x y stays one parameter with its inner space.
		final TsCompiledCallByName call = compiler.compile(logger, " get ( 12, 'a, b' ,x y ) ");

		assertEquals("get", call.getCallableName().asString());
		final List<TsActualParameter> parameters = call.getActualParameters();
		assertEquals(3, parameters.size());
		// A numeric parameter compiles to TsCompiledNumber and text, quoted or not, to TsString,
		// so a wrong kind fails on the cast.
		assertEquals(12, ((TsCompiledNumber) parameters.get(0).getValue()).asBigDecimal().intValue());
		assertEquals("a, b", ((TsString) parameters.get(1).getValue()).asString());
		assertEquals("x y", ((TsString) parameters.get(2).getValue()).asString());
		// Empty parentheses give zero parameters, not one empty parameter.
		assertEquals(0, compiler.compile(logger, "f()").getActualParameters().size());
	}

	@ParameterizedTest
	@ValueSource(strings = {"f(a", "f)", "f(a)b", "f('a)"})
	void malformedCallsAreCompilerExceptions(final String source) {
		// The four sources are an unclosed parenthesis, a closing one with no opening, text after
		// the closing one, and an unterminated quote.
		assertThrows(CompilerException.class, () -> compiler.compile(logger, source));
	}
}

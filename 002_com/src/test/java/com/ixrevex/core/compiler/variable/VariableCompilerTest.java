/*
 * Checks that VariableCompiler splits scope$name[...][...] text into an optional scope, a name and
 * a list of subscript lists, and that malformed variable text fails with CompilerException.
 */
package com.ixrevex.core.compiler.variable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixrevex.core.compiler.common.CompilerException;
import com.ixrevex.core.compiler.common.TsCompiledInterpretedVariable;
import com.ixrevex.core.compiler.common.TsCompiledNumber;
import com.ixrevex.core.lang.TsString;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class VariableCompilerTest {

	private static final Logger logger = LoggerFactory.getLogger(VariableCompilerTest.class);

	private final VariableCompiler compiler = new VariableCompiler();

	@Test
	void scopeNameAndSubscripts() {
		// Each bracket pair is one subscript list, split on commas. A number becomes
		// TsCompiledNumber and other text TsString, keeping inner spaces ("a b") and dropping the
		// spaces inside the brackets (" c d " gives "c d").
		final TsCompiledInterpretedVariable variable = compiler.compile(logger, "s$x[1, 'a b'][ c d ]");

		assertEquals("s", variable.getScope().get().asString());
		assertEquals("x", variable.getName().asString());
		assertEquals(2, variable.getSubscripts().size());
		assertEquals(1, ((TsCompiledNumber) variable.getSubscripts().get(0).get(0)).asBigDecimal().intValue());
		assertEquals("a b", ((TsString) variable.getSubscripts().get(0).get(1)).asString());
		assertEquals("c d", ((TsString) variable.getSubscripts().get(1).get(0)).asString());
	}

	@ParameterizedTest
	@ValueSource(strings = {"x[1", "x[]", "$x", "s$", " x", "x[1]]"})
	void malformedVariablesAreCompilerExceptions(final String source) {
		// Cases are an unclosed bracket, empty brackets, a scope marker with no scope, a scope
		// with no name, a leading space, which this compiler does not skip unlike CallCompiler,
		// and an extra closing bracket.
		assertThrows(CompilerException.class, () -> compiler.compile(logger, source));
	}
}

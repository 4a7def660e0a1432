/*
 * Checks which number spellings NumberCompiler accepts and what value it reads from them, and
 * which it rejects with CompilerException. The factory lambda wraps each parsed value in a
 * CallNumberAstNode with no flags, so the test reads the value back through getNumber.
 */
package com.ixrevex.core.compiler.number;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixrevex.core.compiler.call.ast.CallNumberAstNode;
import com.ixrevex.core.compiler.common.CompilerException;
import com.ixrevex.core.compiler.common.ast.AstNode;

import java.math.BigDecimal;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class NumberCompilerTest {

	private static final Logger logger = LoggerFactory.getLogger(NumberCompilerTest.class);

	private final NumberCompiler<CallNumberAstNode> compiler =
		new NumberCompiler<>((cstNode, number) -> new CallNumberAstNode(cstNode, AstNode.FLAGS_NONE, number));

	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
		"42|42", "' -1,234.50 '|-1234.50", "$1,000|1000", "-$ 5|-5", "$-5|-5", "7 $|7", "+.5e-2|0.005", "5.|5"})
	void acceptedForms(final String source, final BigDecimal expected) {
		// compareTo ignores scale, so 0.005 and 5E-3 count as equal where BigDecimal.equals would
		// not. The accepted forms cover thousands separators, a dollar sign before or after the
		// minus sign or trailing, an exponent and a trailing dot.
		assertEquals(0, expected.compareTo(compiler.compile(logger, source).getNumber()), source);
	}

	@ParameterizedTest
	@ValueSource(strings = {"1e", "1,23", "--5", "-$-5", "1 2", "$", "12a"})
	void rejectedFormsAreCompilerExceptions(final String source) {
		// Rejected are an exponent without digits, a comma group shorter than three digits, a
		// doubled sign, signs on both sides of the dollar, two numbers, a lone dollar and trailing
		// letters.
		assertThrows(CompilerException.class, () -> compiler.compile(logger, source));
	}
}

/*
 * Compiles calc expressions with CalcCompiler and runs them in a TsInterpreter whose registries
 * come from a bare Felix framework, comparing the printed value of each result. The interpreter is
 * set as the running instance once before the tests and cleared after them. Each test gets its own
 * compiler instance. Malformed input must fail at compile time with a CompilerException.
 */
package com.ixrevex.core.compiler.calc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.common.base.Optional;
import com.ixrevex.core.Registries;
import com.ixrevex.core.compiler.common.CompilerException;
import com.ixrevex.core.compiler.common.TsCompiledString;
import com.ixrevex.core.compiler.common.ast.DummyAstNode;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;

import java.nio.file.Path;
import java.util.Map;

import org.apache.felix.framework.FrameworkFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class CalcCompilerTest {

	private static final Logger logger = LoggerFactory.getLogger(CalcCompilerTest.class);

	/**
	 * Used only as the framework's storage; no activator is started in this class.
	 */
	@TempDir
	static Path storage;

	private static Framework framework;
	private static TsInterpreter interpreter;

	private final CalcCompiler compiler = new CalcCompiler();

	@BeforeAll
	static void startInterpreter() throws Exception {
		framework = new FrameworkFactory().newFramework(Map.of(Constants.FRAMEWORK_STORAGE, storage.toString()));
		framework.start();
		interpreter = new TsInterpreter(new Registries(framework.getBundleContext()));
		TsInterpreter.setRunningInstance(Optional.of(interpreter));
	}

	@AfterAll
	static void stopFramework() throws Exception {
		TsInterpreter.setRunningInstance(Optional.absent());
		framework.stop();
	}

	/**
	 * evalAndJoin runs the compiled object and waits for its value; toString gives forms such as
	 * TsNumber{5}, which the tests compare.
	 */
	private static String eval(final TsObject compiled) {
		return interpreter.evalAndJoin(compiled).toString();
	}

	/**
	 * Rows read expression|expected. 2 ^ 3 ^ 2 gives 64, so ^ groups to the right as 2^9, while 10
	 * - 2 - 3 gives 5, so minus groups to the left. 'a' = 'A' is true but === is false, so only
	 * === compares case.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
		"1 + 2 * 3 - 4 / 2|TsNumber{5}",
		"(1 + 2) * 3|TsNumber{9}",
		"2 ^ 3 ^ 2|TsNumber{64}",
		"2 ^ -2|TsNumber{0.25}",
		"-2 + 7 % 4|TsNumber{1}",
		"10 - 2 - 3|TsNumber{5}",
		"1 < 2 and not 3 >= 4|TsBoolean{true}",
		"!('a' = 'b') and 1 != 2|TsBoolean{true}",
		"false or 'a' = 'A'|TsBoolean{true}",
		"'a' === 'A'|TsBoolean{false}",
		"2 <> 3|TsBoolean{true}",
		"'Hello World' contains 'lo w'|TsBoolean{true}",
		"abc contains b|TsBoolean{true}",
		"'abc' beginswith 'ab' and 'abc' endswith 'bc'|TsBoolean{true}",
		"1 > 2 ? 'yes' : 'no'|TsCompiledString{no}",
		"max(3, 7,5) + abs(-1) + len('four')|TsNumber{12}",
		"sqrt(16)|TsNumber{4}",
		"var(5)|TsNumber{0}",
		"x := 6; x * 2|TsNumber{12}",
	})
	void evaluates(final String expression, final String expected) {
		assertEquals(expected, eval(compiler.compile(logger, expression)));
	}

	/**
	 * The string part is kept as source text while the two numbers become bound values, so the
	 * expression works out to 4 * 5, which is 20.
	 */
	@Test
	void boundValuesTakeTheirPlaceholders() {
		// the compiler puts one letter in the place of each bound value: "A * B"
		assertEquals("TsNumber{20}", eval(compiler.compile(TsResults.of(TsNumber.valueOf(4),
				new TsCompiledString(DummyAstNode.getInstance(), " * "), TsNumber.valueOf(5)), logger)));
	}

	/**
	 * The inputs are a stray #, two operands with no operator, an unclosed parenthesis, an unknown
	 * function, a missing right operand, and an assignment to ab.
	 */
	@ParameterizedTest
	@ValueSource(strings = {"1 + # 2", "1 2", "(1 + 2", "nosuch(1)", "1 +", "ab := 1"})
	void malformedExpressionsAreCompilerExceptions(final String expression) {
		assertThrows(CompilerException.class, () -> compiler.compile(logger, expression));
	}
}

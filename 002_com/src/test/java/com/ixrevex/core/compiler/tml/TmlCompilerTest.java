/*
 * Compiles TML pages with a TmlCompiler built on registries filled by the core activator, then
 * renders the compiled tree with show into a compact form the tests compare. The framework,
 * activator, registries and compiler are static and set up once. A Probe tag is registered under
 * PROBE before the compiler is built. Tests that evaluate code set up their own interpreter as the
 * running instance and clear it in finally.
 */
package com.ixrevex.core.compiler.tml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.CoreBundleActivator;
import com.ixrevex.core.Registries;
import com.ixrevex.core.compiler.common.CompilerException;
import com.ixrevex.core.compiler.common.TsCompiledObject;
import com.ixrevex.core.compiler.common.TsCompiledObjects;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.TsEmptyBlock;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsMultiChildBlock;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.TsVarShortcut;
import com.ixrevex.core.lang.TsVariableSubscriptList;
import com.ixrevex.core.lang.call.TsAbstractCall;
import com.ixrevex.core.lang.call.TsActualParameter;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.call.TsPositionalActualParameter;
import com.ixrevex.core.lang.call.TsUnmatchedCall;
import com.ixrevex.core.lang.call.TsVariableReturnType;
import com.ixrevex.core.lang.function.TsFunction;
import com.ixrevex.core.lang.native_.annotation.CalcQuoting;
import com.ixrevex.core.lang.native_.annotation.LiteralQuoting;
import com.ixrevex.core.lang.native_.annotation.MethodQuoting;
import com.ixrevex.core.lang.native_.annotation.Variable;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsImmutableOrderedList;

import java.nio.file.Path;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.felix.framework.FrameworkFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class TmlCompilerTest {

	/**
	 * A tag whose positional attributes are lexed with each quoting in turn; it is only compiled.
	 */
	public static final class Probe extends TsNativeMethodTag {
		/**
		 * Only the parameters matter: the first four carry calc, method, literal and variable
		 * quoting, and the fifth has none; the body throws if the tag is ever run.
		 */
		public TsResults call(final TsInterpreter interpreter, @CalcQuoting @Nullable final TsObject calc,
			@MethodQuoting @Nullable final TsObject method, @LiteralQuoting @Nullable final TsObject literal,
			@Variable @Nullable final TsObject variable, @Nullable final TsObject value) {
			throw new UnsupportedOperationException();
		}
	}

	private static final Logger logger = LoggerFactory.getLogger(TmlCompilerTest.class);

	@TempDir
	static Path storage;

	private static Framework framework;
	private static CoreBundleActivator activator;
	private static Registries registries;
	private static TmlCompiler compiler;

	@BeforeAll
	static void startFramework() throws Exception {
		framework = new FrameworkFactory().newFramework(Map.of(Constants.FRAMEWORK_STORAGE, storage.resolve("felix").toString(),
			"BootstrapConfiguration.homeDirectoryPath", storage.toString()));
		framework.start();
		activator = new CoreBundleActivator();
		activator.start(framework.getBundleContext());
		registries = new Registries(framework.getBundleContext());
		// PROBE must be in the tag registry for pages to use it; the <@NOSUCH> case below shows
		// that an unregistered name fails.
		registries.getTagRegistry().registerTag("PROBE", new Probe());
		compiler = new TmlCompiler(registries);
	}

	@AfterAll
	static void stopFramework() throws Exception {
		activator.stop(framework.getBundleContext());
		framework.stop();
	}

	/**
	 * Renders strings as their text, numbers as plain decimals followed by #, shortcuts with @@,
	 * blocks as {a|b}, calls as <params> and variables as scope$name[subs], recursing into each
	 * child.
	 */
	private static String show(final Object object) {
		if (object instanceof TsString) return ((TsString) object).asString();
		if (object instanceof TsNumber) return ((TsNumber) object).asBigDecimal().toPlainString() + "#";
		if (object instanceof TsVarShortcut) return "@@" + show(((TsVarShortcut) object).getVariable());
		final StringBuilder builder = new StringBuilder();
		if (object instanceof TsMultiChildBlock) {
			for (final TsObject child : ((TsMultiChildBlock) object).getChildren()) builder.append('|').append(show(child));
			// substring(1) drops the separator written before the first child.
			return "{" + builder.substring(1) + "}";
		}
		if (object instanceof TsAbstractCall) {
			for (final TsActualParameter parameter : ((TsAbstractCall) object).getActualParameters()) builder.append(' ').append(show(parameter.getValue()));
			// trim removes the leading space, and a call with no parameters prints as <>.
			return "<" + builder.toString().trim() + ">";
		}
		// Anything that is not a string, number, shortcut, block or call is taken to be a
		// variable; any other type fails this cast.
		final TsInterpretedVariable variable = (TsInterpretedVariable) object;
		builder.append(variable.getScope().isPresent() ? variable.getScope().get().asString() + "$" : "").append(variable.getName().asString());
		// Each subscript list becomes its own bracket group, so x[1,b c][d] holds two lists.
		for (final TsVariableSubscriptList subscripts : variable.getSubscripts()) {
			String separator = "[";
			for (final TsObject subscript : subscripts) {
				builder.append(separator).append(show(subscript));
				separator = ",";
			}
			builder.append(']');
		}
		return builder.toString();
	}

	private static String compile(final String source) {
		return show(compiler.compile(logger, source));
	}

	@Test
	void textVariablesCommentsAndLiteralBlocks() {
		// The header is dropped, the <@! ...> and <@comment> bodies vanish, the LITERALBLOCK body
		// stays as text, and the subscript 1 prints as 1# while 'b c' loses its quotes.
		assertEquals("{a |@@s$x[1#,b c][d]| <@X> 2}",
			compile("<?tml version=\"1.0\"?>a @@s$x[ 1, 'b c' ][d] <@! c <@PROBE>><@comment>e</@COMMENT><@LITERALBLOCK><@X></@LITERALBLOCK> 2"));
		// A lone number with a thousands separator compiles to the number -1234.5 rather than
		// text; the surrounding whitespace is dropped.
		assertEquals("-1234.5#", compile(" -1,234.5\n"));
	}

	@Test
	void tagAttributesInEachQuoting() {
		// Calc quoting keeps the expression text, method quoting splits get(1, 'x y') into parts,
		// literal quoting drops the quotes but keeps <@X> as text, variable quoting gives
		// s$y[2#,z], and the fifth attribute becomes 1234.5.
		assertEquals("<(\"a\" + 1)*2 {get|(|1, 'x y'|)} lit <@X> s$y[2#,z] 1234.5#>",
			compile("<@PROBE (\"a\" + 1)*2 get(1, 'x y') 'lit <@X>' s$y[2, \"z\"] 1,234.5>"));
		// Double quotes are dropped by calc and variable quoting, and a quoted fifth value with a
		// tag inside becomes a block with the tag's call in it.
		assertEquals("<1 + 2 m() q v {a|<>|b}>", compile("<@PROBE \"1 + 2\" m() q \"v\" \"a<@PROBE>b\">"));
	}

	@Test
	void pagesRunToTheirOutput() {
		final TsInterpreter interpreter = new TsInterpreter(registries);
		TsInterpreter.setRunningInstance(Optional.of(interpreter));
		try {
			// DQ and sq emit a double and a single quote, an unset @@x outputs nothing, and the
			// <@! d> comment drops out, which gives a"b'  c with two spaces.
			final TsObject code = compiler.compile(logger, "a<@DQ>b<@sq> @@x <@! d>c");
			assertEquals("a\"b'  c", TsString.valueOf(interpreter.eval(code).join()).asString());
		} finally {
			TsInterpreter.setRunningInstance(Optional.absent());
		}
	}

	@Test
	void aVarShortcutClonedWithoutAstNodeKeepsNoCompiledVariable() {
		// Cloning without an AST node must rebuild the shortcut's variable as a plain variable
		// rather than keep the compiled one.
		final TsObject clone = TsCompiledObjects.cloneWithoutAstNode(compiler.compile(logger, "@@s$x[1]"));
		assertEquals("@@s$x[1#]", show(clone));
		assertFalse(((TsVarShortcut) clone).getVariable() instanceof TsCompiledObject);
	}

	@Test
	void anUnscopedReturnVariableIsSubscripted() {
		final TsInterpreter interpreter = new TsInterpreter(registries);
		TsInterpreter.setRunningInstance(Optional.of(interpreter));
		try {
			// The list [a, b] is passed as x; subscripts count from one, so x[2] is b and x[3]
			// lies past the end.
			final TsImmutableOrderedList<TsObject> list = TsImmutableOrderedList.builder(TsObject.class, Sensitivity.CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
				.add(TsString.valueOf("a")).add(TsString.valueOf("b")).build();
			for (final String returned : new String[] { "x[2]", "x[3]" }) {
				// A function with an empty body and one parameter x, whose return type names the
				// unscoped variable x[2] or x[3].
				final TsFunction function = new TsFunction(TsEmptyBlock.getInstance(), ImmutableList.of(TsGenericFormalParameter.builder(TsObject.class).setName("x").build()),
					new TsVariableReturnType(TsObject.class, InterpretedVariableFactory.getInstance().valueOf(TsString.valueOf(returned))), Optional.absent());
				final TsObject result = interpreter.eval(new TsUnmatchedCall(ImmutableList.of(new TsPositionalActualParameter(list)), function)).join();
				// x[2] yields b, and x[3] yields TsUndefined rather than an error.
				assertEquals(returned.equals("x[2]") ? TsString.valueOf("b") : TsUndefined.getInstance(), result, returned);
			}
		} finally {
			TsInterpreter.setRunningInstance(Optional.absent());
		}
	}

	@ParameterizedTest
	@ValueSource(strings = {"<@PROBE", "<@PROBE a b c d e f>", "</@PROBE>", "<@NOSUCH>", "@@1x", "<@PROBE x y 'a'b>", "a @@x[1", "<@PROBE x y 'a' \"v\""})
	void malformedPagesAreCompilerExceptions(final String source) {
		assertThrows(CompilerException.class, () -> compiler.compile(logger, source));
	}
}

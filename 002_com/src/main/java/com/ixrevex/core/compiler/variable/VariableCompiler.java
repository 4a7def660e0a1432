/*
 * Compiles a variable string into a TsCompiledInterpretedVariable through three stages held as
 * fields. An ANTLR parser produces a CST from the document rule, the CST transformer turns that
 * into a variable AST, and the AST transformer builds the compiled object. Empty input is rejected
 * before any parsing.
 */
package com.ixrevex.core.compiler.variable;

import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.compiler.common.CompilerWarningListener;
import com.ixrevex.core.compiler.common.ExpressionStringCompiler;
import com.ixrevex.core.compiler.common.LoggingGenericCompilerWarningListener;
import com.ixrevex.core.compiler.common.TsCompiledInterpretedVariable;
import com.ixrevex.core.compiler.variable.ast.VariableAstNode;
import com.ixrevex.core.lang.TsIllegalArgumentException;

import org.antlr.v4.runtime.tree.ParseTree;
import org.slf4j.Logger;

/**
 * {@link ExpressionStringCompiler} from {@link String}s to {@link TsCompiledInterpretedVariable}s.
 */
public final class VariableCompiler extends ExpressionStringCompiler<TsCompiledInterpretedVariable, CompilerWarningListener> {

	/**
	 * Public constructor.
	 */
	public VariableCompiler() {
		super();
	}

	@Override
	public CompilerWarningListener _getDefaultWarningListener() {
		return LoggingGenericCompilerWarningListener.getInstance();
	}

	@Override
	protected TsCompiledInterpretedVariable _compile(
	        final Logger logger,
	        final Compilable source,
	        final CompilerWarningListener warningListener) {
		// An empty source fails fast with TsIllegalArgumentException and never reaches the parser;
		// input of only whitespace is not empty and goes on to be parsed.
		if (source.asString().isEmpty()) {
			throw new TsIllegalArgumentException("variable cannot be empty");
		}

		// A new parser is made for each compile, while the three stage objects below are created
		// once per compiler and reused across calls.
		final VariableParserWrapper parser = parserFactory.createParser(logger, source);
		final ParseTree cst = parser.document();

		// The parser is passed along with the tree, so the transformer has it while converting the
		// CST.
		final VariableAstNode ast = cstTransformer.transform(cst, logger, parser, source);

		return astTransformer.transform(ast, logger, source);
	}

	private final VariableAstToTsObjectTransformer astTransformer = new VariableAstToTsObjectTransformer();
	private final VariableCstToAstTransformer cstTransformer = new VariableCstToAstTransformer();
	private final VariableParserFactory parserFactory = new VariableParserFactory();

}

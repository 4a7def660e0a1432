/*
 * Compiles a non-empty string into a number AST node. The constructor pairs a transformer, built
 * around the caller's node factory, with a parser factory. Each _compile call rejects empty input,
 * builds a fresh parser over the source, parses it with the number rule and hands the resulting
 * tree to the transformer. Plain strings become compilable through CompilableString, and warnings
 * go to a logging listener by default.
 */
package com.ixrevex.core.compiler.number;

import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.compiler.common.CompilableString;
import com.ixrevex.core.compiler.common.CompilerException;
import com.ixrevex.core.compiler.common.CompilerWarningListener;
import com.ixrevex.core.compiler.common.LoggingGenericCompilerWarningListener;
import com.ixrevex.core.compiler.common.StringCompiler;
import com.ixrevex.core.compiler.common.ast.NumberAstNode;
import com.ixrevex.core.compiler.common.cst.DummyCstNode;

import org.antlr.v4.runtime.tree.ParseTree;
import org.slf4j.Logger;

/**
 * Compiles number strings into {@link NumberAstNode}s.
 */
public final class NumberCompiler<NumberAstNodeT extends NumberAstNode<?>>
		extends StringCompiler<Compilable, NumberAstNodeT, CompilerWarningListener>
{
	/**
	 * Return true iff {@link CharSequence} contains a digit.
	 */
	public static boolean containsDigit(final CharSequence text)
	{
		final int textLength = text.length();

		// Character.isDigit accepts any Unicode decimal digit, not only ASCII. The scan stops at
		// the first one, so "ab7" returns true at index 2, and an empty sequence returns false.
		for (int i = 0; i < textLength; ++i)
			if (Character.isDigit(text.charAt(i))) return true;

		return false;
	}

	public NumberCompiler(final NumberAstNodeFactory<NumberAstNodeT> astNodeFactory)
	{
		cstTransformer = new NumberCstToAstTransformer<NumberAstNodeT>(astNodeFactory);
		parserFactory = new NumberParserFactory();
	}

	@Override
	public NumberAstNodeT _compile(final Logger logger, final Compilable source,
			final CompilerWarningListener warningListener)
	{
		// the empty string is rejected up front; it is not compiled to a number
		if (source.asString().isEmpty()) throw new CompilerException(DummyCstNode.getInstance(),
			"empty string is not a number");

		// A new parser is made for each call, tied to this source and logger.
		final NumberParserWrapper parser = parserFactory.createParser(logger, source);
		final ParseTree cst = parser.number();

		// The transformer builds its result with the factory passed to the constructor.
		return cstTransformer.transform(cst, logger, parser, source);
	}

	@Override
	public CompilerWarningListener _getDefaultWarningListener() { return LoggingGenericCompilerWarningListener.getInstance(); }

	@Override
	protected CompilableString _toCompilable(final String source) { return new CompilableString(source); }

	private final NumberCstToAstTransformer<NumberAstNodeT> cstTransformer;
	private final NumberParserFactory parserFactory;
}

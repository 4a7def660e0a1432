/*
 * Compiles call source text in two stages. Parsing runs the parser from its document rule and
 * converts the concrete tree into a call AST. That AST is cached under the source string, so
 * repeated text skips parsing. The AST-to-object transform still runs on every compile, using the
 * current logger and source.
 */
package com.ixrevex.core.compiler.call;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.ixrevex.core.compiler.call.ast.CallCallAstNode;
import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.compiler.common.CompilerWarningListener;
import com.ixrevex.core.compiler.common.ExpressionStringCompiler;
import com.ixrevex.core.compiler.common.LoggingGenericCompilerWarningListener;
import com.ixrevex.core.compiler.common.TsCompiledCallByName;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import org.antlr.v4.runtime.tree.ParseTree;
import org.slf4j.Logger;

/**
 * A call compiler.
 *
 */
public final class CallCompiler extends ExpressionStringCompiler<TsCompiledCallByName, CompilerWarningListener> {
	@Override
	public CompilerWarningListener _getDefaultWarningListener() {
		return LoggingGenericCompilerWarningListener.getInstance();
	}

	@Override
	protected final TsCompiledCallByName _compile(final Logger logger, final Compilable source, final CompilerWarningListener warningListener) throws ExecutionException {
		// The loader runs only on a cache miss. Anything it throws reaches the caller wrapped in
		// ExecutionException, and a failed load leaves no entry, so the same text is parsed again
		// next time.
		return astTransformer.transform(astCache.get(source.asString(), new Callable<CallCallAstNode>() {
			@Override
			public CallCallAstNode call() throws Exception {
				final CallParserWrapper parser = parserFactory.createParser(logger, source);
				final ParseTree cst =  parser.document();
				return cstTransformer.transform(cst, logger, parser, source);
			}
		}), logger, source);
	}

	/**
	 * The cache is bounded at 128 source strings, and entries are evicted once that size is
	 * exceeded.
	 */
	private final Cache<String, CallCallAstNode> astCache = CacheBuilder.newBuilder().maximumSize(128).build();
	private final CallAstToTsObjectTransformer astTransformer = new CallAstToTsObjectTransformer();
	private final CallCstToAstTransformer cstTransformer = new CallCstToAstTransformer();
	private final CallParserFactory parserFactory = new CallParserFactory();
}

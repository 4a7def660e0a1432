package com.ixrevex.core.compiler.calc;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.ixrevex.core.compiler.calc.ast.CalcAstNode;
import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.compiler.common.CompilerWarningListener;
import com.ixrevex.core.compiler.common.ExpressionStringCompiler;
import com.ixrevex.core.compiler.common.LoggingGenericCompilerWarningListener;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import org.antlr.v4.runtime.tree.ParseTree;
import org.slf4j.Logger;

/**
 * Compiles a Calc expression string into a TsObject, parsing it once into an AST and caching that
 * AST by its source text.
 */
public final class CalcCompiler extends ExpressionStringCompiler<TsObject, CompilerWarningListener> {
	@Override
	public CompilerWarningListener _getDefaultWarningListener() {
		return LoggingGenericCompilerWarningListener.getInstance();
	}
	@Override
	protected TsObject _compile(final Logger logger, final Compilable source,
			final CompilerWarningListener warningListener) throws ExecutionException {
		// An empty source skips parsing and caching entirely and yields the shared empty string
		// object.
		if (source.asString().isEmpty()) {
			return TsString.EMPTY;
		}
		// The cache is keyed by the raw source text only, so two sources with equal text share one
		// AST even if their logger or other source details differ; only the final AST-to-TsObject
		// step sees this call's source.
		return this.astTransformer.transform(
				this.astCache.get(source.asString(), new Callable<CalcAstNode>() {
					@Override
					public CalcAstNode call() throws Exception {
						// instantiate a CalcParser
						final CalcParserWrapper parser = CalcCompiler.this.parserFactory.createParser(logger, source);
						// parse the source
						final ParseTree cst = parser.document();
						// transform CST to AST
						final CalcAstNode ast = CalcCompiler.this.cstTransformer.transform(cst, logger,
								parser, source);
						// return AST
						return ast;
					}
				}),
				logger, source);
	}
	/*
	 * The cache to hold the internal AST representation of Calc expressions to
	 * avoid parsing an expression multiple times.
	 */
	private final Cache<String, CalcAstNode> astCache = CacheBuilder.newBuilder().maximumSize(128).build();
	/*
	 * The transformer that transforms the internal AST representation of Calc
	 * expressions into TsObjects.
	 */
	private final CalcAstToTsObjectTransformer astTransformer = new CalcAstToTsObjectTransformer();
	/*
	 * The transformer that transforms the internal CST representation of Calc
	 * expressions into AST.
	 */
	private final CalcCstToAstTransformer cstTransformer = new CalcCstToAstTransformer();
	/*
	 * The factory to create CalcParsers.
	 */
	private final CalcParserFactory parserFactory = new CalcParserFactory();
}

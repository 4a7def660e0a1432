/*
 * Builds a parser for a Compilable source in two stages. The stored lexer factory turns the source
 * into a token source, which is buffered in a CommonTokenStream and passed with the logger and
 * source to the subclass's _createParser. The log marker is held only for subclasses to fetch
 * through _getLogMarker.
 */
package com.ixrevex.core.compiler.common;

import com.google.common.base.Preconditions;

import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.TokenSource;
import org.antlr.v4.runtime.TokenStream;
import org.slf4j.Logger;
import org.slf4j.Marker;

public abstract class AntlrParserFactory<LexerT extends TokenSource, ParserT extends AntlrParserWrapper<?>> { // checkstyle: suppress this design

	@SuppressWarnings("unchecked")
	public final ParserT createParser(final Logger logger, final Compilable source) {
		Preconditions.checkNotNull(source);
		// A new CommonTokenStream is made on every call, so parsers from separate calls never
		// share a token buffer.
		return _createParser(new CommonTokenStream(this.lexerFactory.createLexer(logger, source)), logger, source);
	}

	//#region Protected

	protected abstract ParserT _createParser(TokenStream tokenStream, Logger logger, Compilable source);

	/**
	 * Both arguments are required, so a null fails here rather than at the first parse.
	 */
	protected AntlrParserFactory(final AntlrLexerFactory<LexerT> lexerFactory, final Marker logMarker) {
		super();

		this.lexerFactory = Preconditions.checkNotNull(lexerFactory);
		this.logMarker = Preconditions.checkNotNull(logMarker);
	}

	protected final Marker _getLogMarker() {
		return this.logMarker;
	}

	//#endregion Protected

	private final AntlrLexerFactory<LexerT> lexerFactory;

	private final Marker logMarker;
}

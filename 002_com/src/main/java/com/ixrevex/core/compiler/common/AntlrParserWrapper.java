/*
 * Wraps an ANTLR parser together with the Compilable source it reads and a logger. The constructor
 * switches the parser to exact ambiguity detection and removes its default error listeners. Only
 * when trace logging is enabled for the marker does it attach diagnostic, rule-tracing and logging
 * error listeners. Subclasses reach the parser and source through the protected accessors and use
 * _wrap to turn ANTLR recognition failures into exceptions that carry the source.
 */
package com.ixrevex.core.compiler.common;

import com.google.common.base.Preconditions;

import org.antlr.v4.runtime.DiagnosticErrorListener;
import org.antlr.v4.runtime.LexerNoViableAltException;
import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Vocabulary;
import org.antlr.v4.runtime.atn.PredictionMode;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.apache.commons.lang3.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.Marker;

/**
 * ANTLR parser wrapper, adding input source, better logging and exception wrapping.
 */
public abstract class AntlrParserWrapper<ParserT extends Parser> { // checkstyle: suppress this design

	public final String[] getRuleNames() {
		return this.parser.getRuleNames();
	}

	public final Vocabulary getVocabulary() {
		return this.parser.getVocabulary();
	}

	//#region Protected

	protected AntlrParserWrapper(final Logger logger, final Marker logMarker, final ParserT parser, final Compilable source) {
		super();

		this.logger = Preconditions.checkNotNull(logger);
		this.logMarker = Preconditions.checkNotNull(logMarker);
		this.parser = Preconditions.checkNotNull(parser);
		this.source = Preconditions.checkNotNull(source);

		// Exact ambiguity mode lets DiagnosticErrorListener report ambiguities precisely; it is
		// set even when trace logging is off.
		parser.getInterpreter().setPredictionMode(PredictionMode.LL_EXACT_AMBIG_DETECTION);

		// With trace off, no error listener remains, so ANTLR's default console reporting of
		// syntax errors is suppressed.
		parser.removeErrorListeners();
		// The check runs once here, so enabling trace later does not attach the listeners to this
		// parser.
		if (logger.isTraceEnabled(logMarker)) {
			parser.addErrorListener(new DiagnosticErrorListener());
			parser.addParseListener(new LoggingParseTreeListener());
			parser.addErrorListener(new LoggingErrorListener(logger, logMarker));
		}
	}

	protected final ParserT _getParser() {
		return this.parser;
	}

	protected final Compilable _getSource() {
		return this.source;
	}

	protected final AntlrLexerException _wrap(final LexerNoViableAltException e) {
		return new AntlrLexerException(e, this.source);
	}

	protected final AntlrParserException _wrap(final RecognitionException e) {
		return new AntlrParserException(e, this.source);
	}

	//#endregion Protected

	private final class LoggingParseTreeListener implements ParseTreeListener {

		@Override
		public void enterEveryRule(final ParserRuleContext ctx) {
			// LT(1) is the next unconsumed token; escapeJava keeps newlines and tabs in its text
			// on a single log line.
			AntlrParserWrapper.this.logger.trace(AntlrParserWrapper.this.logMarker, "enter {}, LT(1)={}", AntlrParserWrapper.this.parser.getRuleNames()[ctx.getRuleIndex()], StringEscapeUtils.escapeJava(AntlrParserWrapper.this.parser.getInputStream().LT(1).getText()));
		}

		@Override
		public void exitEveryRule(final ParserRuleContext ctx) {
			AntlrParserWrapper.this.logger.trace(AntlrParserWrapper.this.logMarker, "exit  {}, LT(1)={}", AntlrParserWrapper.this.parser.getRuleNames()[ctx.getRuleIndex()], StringEscapeUtils.escapeJava(AntlrParserWrapper.this.parser.getInputStream().LT(1).getText()));
		}

		/**
		 * Error nodes are deliberately not logged.
		 */
		@Override
		public void visitErrorNode(final ErrorNode node) {
		}

		@Override
		public void visitTerminal(final TerminalNode node) {
			// getContext() is the rule that is active when the terminal is consumed.
			AntlrParserWrapper.this.logger.trace(AntlrParserWrapper.this.logMarker, "consume {} rule {}", StringEscapeUtils.escapeJava(node.getSymbol().getText()), AntlrParserWrapper.this.parser.getRuleNames()[AntlrParserWrapper.this.parser.getContext().getRuleIndex()]);
		}
	}

	private final Logger logger;

	private final Marker logMarker;

	private final ParserT parser;

	private final Compilable source;
}

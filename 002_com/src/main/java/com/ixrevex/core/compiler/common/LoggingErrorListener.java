/*
 * Passes ANTLR parser callbacks to an SLF4J logger at trace level under the given marker: syntax
 * errors and the three prediction reports, ambiguity, full-context attempts and context
 * sensitivity. Nothing else is done with them.
 */
package com.ixrevex.core.compiler.common;

import com.google.common.base.Preconditions;

import java.util.BitSet;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.atn.ATNConfigSet;
import org.antlr.v4.runtime.dfa.DFA;
import org.slf4j.Logger;
import org.slf4j.Marker;

/**
 * Traces the parser's syntax errors and ambiguity reports to the logger; the errors themselves are
 * still thrown by the parser's error strategy.
 */
final class LoggingErrorListener extends BaseErrorListener {

	/**
	 * Both arguments must be non-null; checkNotNull throws NullPointerException at construction
	 * otherwise.
	 */
	LoggingErrorListener(final Logger logger, final Marker logMarker) {
		this.logger = Preconditions.checkNotNull(logger);
		this.logMarker = Preconditions.checkNotNull(logMarker);
	}

	@Override
	public void reportAmbiguity(final Parser recognizer, final DFA dfa, final int startIndex, final int stopIndex, final boolean exact, final BitSet ambigAlts, final ATNConfigSet configs) {
		// The ambiguous alternatives print through BitSet.toString, such as {1, 2}, and the start
		// and stop indexes locate the input the decision covered.
		this.logger.trace(this.logMarker, "ambiguity in rule {} at input {}..{}, alternatives {}", __ruleName(recognizer, dfa), startIndex, stopIndex, ambigAlts);
	}

	@Override
	public void reportAttemptingFullContext(final Parser recognizer, final DFA dfa, final int startIndex, final int stopIndex, final BitSet conflictingAlts, final ATNConfigSet configs) {
		this.logger.trace(this.logMarker, "attempting full context in rule {} at input {}..{}", __ruleName(recognizer, dfa), startIndex, stopIndex);
	}

	@Override
	public void reportContextSensitivity(final Parser recognizer, final DFA dfa, final int startIndex, final int stopIndex, final int prediction, final ATNConfigSet configs) {
		this.logger.trace(this.logMarker, "context sensitivity in rule {} at input {}..{}", __ruleName(recognizer, dfa), startIndex, stopIndex);
	}

	@Override
	public void syntaxError(final Recognizer<?, ?> recognizer, final Object offendingSymbol, final int line, final int charPositionInLine, final String msg, final RecognitionException e) {
		// Only the position and message are logged; the offending symbol and exception are left
		// out.
		this.logger.trace(this.logMarker, "syntax error at {}:{}: {}", line, charPositionInLine, msg);
	}

	/**
	 * The DFA's start state carries the index of the rule the decision belongs to, and that index
	 * selects the name in the parser's rule-name array.
	 */
	private static String __ruleName(final Parser recognizer, final DFA dfa) {
		return recognizer.getRuleNames()[dfa.atnStartState.ruleIndex];
	}

	private final Logger logger;

	private final Marker logMarker;
}

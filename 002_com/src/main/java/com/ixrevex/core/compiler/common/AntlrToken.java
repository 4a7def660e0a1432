package com.ixrevex.core.compiler.common;

import java.io.Serializable;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CommonToken;
import org.antlr.v4.runtime.TokenSource;
import org.antlr.v4.runtime.Vocabulary;
import org.antlr.v4.runtime.WritableToken;
import org.antlr.v4.runtime.misc.Pair;
import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Token base whose string form shows the symbolic type name instead of the bare type number.
 */
public abstract class AntlrToken extends CommonToken implements WritableToken, Serializable { // checkstyle: suppress this design
	/**
	 * @param source
	 *            pair of TokenSource and CharStream used to create this token
	 * @param type
	 *            token type; index from the Lexer's vocabulary
	 * @param start
	 *            character index of the first character of this token in the
	 *            input stream
	 * @param stop
	 *            character index of the last character of this token in the
	 *            input stream
	 */
	public AntlrToken(final Pair<TokenSource, CharStream> source, final int type, final int start, final int stop) { // checkstyle: suppress Design
		// Channel is always 0 here; a factory may set a different channel afterwards.
		super(source, type, 0, start, stop);
	}

	//#region Protected

	@Override
	public String toString() {
		String text = getText();
		if (text == null) {
			text = "<no text>";
		}
		// Example: token 3 spanning characters 10 to 12 with text "abc" of type ID prints
		// [@3,10:12='abc',<ID>].
		return "[@" + getTokenIndex() + "," + this.start + ":" + this.stop + "='" + StringEscapeUtils.escapeJava(text) + "',<" + _getSymbolicName() + ">]";
	}

	protected abstract String _getSymbolicName();

	protected final String _getSymbolicName(final Vocabulary vocabulary) {
		// -1 is ANTLR's EOF type, which has no entry in a vocabulary.
		if (getType() == -1) {
			return "EOF";
		}

		String symbolicName;
		symbolicName = vocabulary.getSymbolicName(this.type);
		// Types the vocabulary has no symbolic name for show as "?".
		if (symbolicName == null) {
			symbolicName = "?";
		}

		return symbolicName;
	}

	//#endregion Protected
}

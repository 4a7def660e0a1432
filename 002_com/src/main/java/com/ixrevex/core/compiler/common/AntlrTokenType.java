package com.ixrevex.core.compiler.common;

/**
 * Token type backed by an ANTLR token type number.
 */
public interface AntlrTokenType {

	/**
	 * Gets the ANTLR token type number.
	 *
	 * @return the token type
	 */
	int number();
}

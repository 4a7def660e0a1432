/*
 * Lists the number grammar's token types with their int codes, so a raw ANTLR token type can be
 * turned back into a constant.
 */
package com.ixrevex.core.compiler.number;

import com.ixrevex.core.compiler.common.AntlrTokenType;

public enum NumberTokenType implements AntlrTokenType {
	EOF(-1),
	UNKNOWN(0),
	CURRENCY_CHAR(1),
	DECIMAL_CHAR(2),
	DIGIT(3),
	E(4),
	MINUS(5),
	PLUS(6),
	THOUSANDS_CHAR(7),
	WS(8),
	;

	@Override
	public int number() {
		return number;
	}

	/**
	 * Maps a code back to its constant with an explicit switch; any code outside -1..8 throws
	 * IllegalArgumentException with the code as its message.
	 */
	public static NumberTokenType valueOf(final int number) {
		switch (number) {
		case -1:
			return EOF;
		case 0:
			return UNKNOWN;
		case 1:
			return CURRENCY_CHAR;
		case 2:
			return DECIMAL_CHAR;
		case 3:
			return DIGIT;
		case 4:
			return E;
		case 5:
			return MINUS;
		case 6:
			return PLUS;
		case 7:
			return THOUSANDS_CHAR;
		case 8:
			return WS;
		default:
			throw new IllegalArgumentException(number + "");
		}
	}

	private NumberTokenType(final int number) {
		this.number = number;
	}

	private final int number;
}

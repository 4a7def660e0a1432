/*
 * A single shared immutable object; the private constructor stops any other instance being created
 * outside this class.
 */
package com.ixrevex.core.lang;

public final class TsZero
		implements TsImmutableObject<TsZero> {
	public static TsZero getInstance() {
		return instance;
	}

	private TsZero() {
		// EMPTY
	}

	private static final TsZero instance = new TsZero();
}

/*
 * Replaces each double quote, single quote and @ in the object's string form with the tags <@DQ>,
 * <@SQ> and <@AT>, and copies every other character unchanged.
 */
package com.ixrevex.core.encoder;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

final class TmlEncoder extends AbstractToTsStringEncoder {

	@Override
	public TsString encodeToTsString(
			final TsInterpreter interpreter,
			final TsObject object) {
		final TsString input = TsString.valueOf(object);
		final char[] inputCharArray = input.asString().toCharArray();
		// The initial capacity is only the input length. Each replaced character adds four more,
		// so say@ (4 chars) becomes say<@AT> (8 chars).
		final StringBuilder outputBuilder = new StringBuilder(inputCharArray.length);
		for (final char inputC : inputCharArray) {
			switch (inputC) {
				case '"':
					outputBuilder.append("<@DQ>");
					break;
				case '\'':
					outputBuilder.append("<@SQ>");
					break;
				case '@':
					outputBuilder.append("<@AT>");
					break;
				default:
					outputBuilder.append(inputC);
					break;
			}
		}
		return TsString.valueOf(outputBuilder.toString());
	}

}

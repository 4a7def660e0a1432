/*
 * Converts an unordered list to an ordered list by checking the runtime type of the source and
 * handing it to one of two converters held in fields. Immutable input goes to the immutable
 * converter and mutable input goes to the mutable converter. The chosen converter's result is
 * returned unchanged.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.util.TsImmutableUnorderedList;
import com.ixrevex.core.util.TsMutableUnorderedList;
import com.ixrevex.core.util.TsOrderedList;
import com.ixrevex.core.util.TsUnorderedList;

final class TsUnorderedListToTsOrderedListConverter implements ObjectConverter<TsUnorderedList, TsOrderedList> {

	@Override
	public TsOrderedList convert(final TsInterpreter interpreter, final TsUnorderedList source) {

		if (source instanceof TsImmutableUnorderedList) {

			return immutableConverter.convert(interpreter, (TsImmutableUnorderedList) source);

		} else if (source instanceof TsMutableUnorderedList) {

			return mutableConverter.convert(interpreter, (TsMutableUnorderedList) source);

		} else {

			// Any other implementation of the unordered list type is rejected, and the class's
			// canonical name becomes the exception message.
			throw new UnsupportedOperationException(source.getClass().getCanonicalName());

		}

	}

	private final TsImmutableUnorderedListToTsImmutableOrderedListConverter immutableConverter = new TsImmutableUnorderedListToTsImmutableOrderedListConverter();

	private final TsMutableUnorderedListToTsMutableOrderedListConverter mutableConverter = new TsMutableUnorderedListToTsMutableOrderedListConverter();

}

/*
 * Converts an ordered list to an unordered list by checking the runtime type of the source and
 * handing it to one of two converters held in fields. Immutable input goes to the immutable
 * converter and mutable input goes to the mutable converter. The chosen converter's result is
 * returned unchanged.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsMutableOrderedList;
import com.ixrevex.core.util.TsOrderedList;
import com.ixrevex.core.util.TsUnorderedList;

final class TsOrderedListToTsUnorderedListConverter implements ObjectConverter<TsOrderedList, TsUnorderedList> {

	@Override
	public TsUnorderedList convert(final TsInterpreter interpreter, final TsOrderedList source) {

		if (source instanceof TsImmutableOrderedList) {

			return immutableConverter.convert(interpreter, (TsImmutableOrderedList) source);

		} else if (source instanceof TsMutableOrderedList) {

			return mutableConverter.convert(interpreter, (TsMutableOrderedList) source);

		} else {

			// Any other implementation of the ordered list type is rejected, and the class's
			// canonical name becomes the exception message.
			throw new UnsupportedOperationException(source.getClass().getCanonicalName());

		}

	}

	private final TsImmutableOrderedListToTsImmutableUnorderedListConverter immutableConverter = new TsImmutableOrderedListToTsImmutableUnorderedListConverter();

	private final TsMutableOrderedListToTsMutableUnorderedListConverter mutableConverter = new TsMutableOrderedListToTsMutableUnorderedListConverter();

}

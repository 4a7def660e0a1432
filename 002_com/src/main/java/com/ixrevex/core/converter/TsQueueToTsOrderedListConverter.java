/*
 * Copies a queue's elements, in the order its iterable yields them, into a new mutable ordered
 * list that keeps the queue's element type.
 */
package com.ixrevex.core.converter;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsMutableOrderedList;
import com.ixrevex.core.util.TsOrderedList;
import com.ixrevex.core.util.TsQueue;

final class TsQueueToTsOrderedListConverter implements ObjectConverter<TsQueue, TsOrderedList> {

	@Override
	public TsOrderedList<TsObject> convert(final TsInterpreter interpreter, final TsQueue source) {

		// Both optional arguments are passed absent, no list flags are set, and the copy is built
		// case and type sensitive.
		return TsMutableOrderedList.copyOf(source.asIterable(), Optional.absent(), Optional.absent(), source.elementType(), TsOrderedList.Flags.NONE, Sensitivity.CASE_AND_TYPE_SENSITIVE);

	}

}

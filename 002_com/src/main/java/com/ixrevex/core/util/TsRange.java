/*
 * Holds a start and a stop endpoint, each a TsNumberOrString, which can be expanded into an
 * inclusive run of ints. The endpoints are set once, are never null, and are either reused by
 * copyOnAssignment or deep copied by deepCopy. Subscript reads go through reflection on this
 * object, and logging renders the range as start-stop.
 */
package com.ixrevex.core.util;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.SubscriptGettableHelper;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsAssignmentCopyable;
import com.ixrevex.core.lang.TsDeepCopyable;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsSubscriptGettable;
import com.ixrevex.core.lang.TsVariableSubscriptList;
import com.ixrevex.core.util.logging.Loggables;
import com.ixrevex.core.util.logging.TsLogLevel;

import gnu.trove.TIntArrayList;

import org.slf4j.Marker;

public class TsRange
				implements TsAssignmentCopyable,
						   TsDeepCopyable,
						   TsSubscriptGettable {

	/**
	 * The run is inclusive at both ends and counts down when start exceeds stop: (2, 5) gives [2,
	 * 3, 4, 5], (5, 2) gives [5, 4, 3, 2], and (3, 3) gives [3].
	 */
	public static int[] toIntArray(
								final int start,
								final int stop
							) {

		if (start == stop) {

			return new int[] { start };

		}

		final TIntArrayList result = new TIntArrayList();

		if (start < stop) {

			for (int i = start; i <= stop; ++i) {

				result.add(i);

			}

		} else {

			for (int i = start; i >= stop; --i) {

				result.add(i);

			}

		}

		return result.toNativeArray();

	}

	public TsRange(
					final TsNumberOrString start,
					final TsNumberOrString stop
				) {

		_start = Preconditions.checkNotNull(start);
		_stop  = Preconditions.checkNotNull(stop);

	}

	@Override
	public TsRange copyOnAssignment() {

		// Returns a new range object that shares the same endpoint objects.
		return new TsRange(_start, _stop);

	}

	@Override
	public TsRange deepCopy() {

		return new TsRange(
					(TsNumberOrString) _start.deepCopy(),
					(TsNumberOrString) _stop.deepCopy());

	}

	public final TsNumberOrString getStart() {

		return _start;

	}

	public final TsNumberOrString getStop() {

		return _stop;

	}

	@Override
	public TsObject getSubscripts(
					   final TsInterpreter interpreter,
					   final TsVariableSubscriptList subscripts
				   )
				   throws SubscriptsOutOfBoundsException {

		return SubscriptGettableHelper.getSubscriptsByReflection(
										this,
										subscripts
									);

	}

	/**
	 * Both endpoints pass through TsNumber.valueOf and intValue before expansion, so each must be
	 * convertible to a number.
	 */
	public int[] toIntArray() {

		return toIntArray(
						TsNumber.valueOf(_start).intValue(),
						TsNumber.valueOf(_stop).intValue()
				);

	}

	@Override
	public String toLoggableString(
						final TsLogLevel level,
						final Marker marker
					) {

		final StringBuilder builder = new StringBuilder();

		builder.append(
						Loggables.toLoggableString(
								level,
								marker,
								_start)
					);

		// A hyphen separates the endpoints: endpoints that log as 1 and 3 give 1-3.
		builder.append('-');

		builder.append(
						Loggables.toLoggableString(
								level,
								marker,
								_stop)
					);

		return builder.toString();

	}

	@Override
	public final String toString() {

		return MoreObjects.toStringHelper(this)
							.omitNullValues()
							.add("start", _start)
							.add("stop",  _stop)
							.toString();
			
	}

	private final TsNumberOrString _start;
	private final TsNumberOrString _stop;

}

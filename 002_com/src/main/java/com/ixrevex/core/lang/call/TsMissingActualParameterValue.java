package com.ixrevex.core.lang.call;

import com.ixrevex.core.lang.TsImmutableObject;
import com.ixrevex.core.util.logging.TsLogLevel;

import org.slf4j.Marker;

/**
 * A singleton instance of a missing actual parameter value
 *
 */
public final class TsMissingActualParameterValue implements TsImmutableObject<TsMissingActualParameterValue> {

	/**
	 * get the instance.
	 *
	 * @return TsMissingActualParameterValue
	 */
	public static TsMissingActualParameterValue getInstance() {
		// Only one instance exists, so a missing value can be checked with ==.
		return instance;
	}

	/**
	 * constructor.
	 */
	private TsMissingActualParameterValue() {
		// empty
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toLoggableString(final TsLogLevel level, final Marker logMarker) {
		// Logs as an empty string, so a missing value adds no text to log output.
		return "";
	}

	/**
	 * the instance.
	 */
	private static final TsMissingActualParameterValue instance = new TsMissingActualParameterValue();
}

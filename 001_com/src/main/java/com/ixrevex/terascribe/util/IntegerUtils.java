package com.ixrevex.terascribe.util;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Integer parsing for values typed by the user (cookie expiry and the like), where an empty or
 * bad value counts as 0.
 */
public final class IntegerUtils {

	private IntegerUtils() {
	}

	public static int parseInt(final String value) {
		return NumberUtils.toInt(value == null ? null : value.trim(), 0);
	}
}

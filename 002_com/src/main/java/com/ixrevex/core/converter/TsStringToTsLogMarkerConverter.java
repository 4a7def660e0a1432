/*
 * Resolves a script string to a log marker, preferring a marker registered under that name and
 * otherwise creating a lazy marker for the name.
 */
package com.ixrevex.core.converter;

import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.logging.LogMarkerRegistry;
import com.ixrevex.core.util.logging.TsLazyLogMarker;
import com.ixrevex.core.util.logging.TsLogMarker;

final class TsStringToTsLogMarkerConverter implements ObjectConverter<TsString, TsLogMarker> {

	private final LogMarkerRegistry logMarkerRegistry;

	TsStringToTsLogMarkerConverter(final LogMarkerRegistry logMarkerRegistry) {

		// A null registry is rejected here, so the lookup in convert never fails on a missing
		// registry.
		this.logMarkerRegistry = Preconditions.checkNotNull(logMarkerRegistry);

	}

	@Override
	public TsLogMarker convert(final TsInterpreter interpreter, final TsString source) {

		final TsLogMarker marker = logMarkerRegistry.getRegisteredLogMarkers().get(source.asString());

		if (marker != null) {

			return marker;

		} else {

			// A new lazy marker is made on every miss, and it is not added to the registry.
			return new TsLazyLogMarker(source.asString());

		}

	}

}

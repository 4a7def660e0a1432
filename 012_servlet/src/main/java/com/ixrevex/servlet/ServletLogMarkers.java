package com.ixrevex.servlet;

import com.ixrevex.core.util.logging.LogMarkerRegistry;
import com.ixrevex.core.util.logging.TsImmutableLogMarker;
import com.ixrevex.core.util.logging.TsLogMarker;

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * IxreVex's public log markers for servlet executable.
 */
public final class ServletLogMarkers {

	/**
	 * Bundle name shared by every marker in this class.
	 */
	private static final String BUNDLE_NAME = "ixrevex-servlet";

	////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Registers all of IxreVex's servlet log markers with the specified registry.
	 *
	 * @param registry The registry.
	 */
	public static void register(final LogMarkerRegistry registry) {
		// Each new marker must be registered here as well as declared, or the registry never
		// learns of it.
		registry.registerLogMarker(SERVLET_SESSION);
		// Any new log markers get added here...
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Servlet session log marker.
	 */
	public static final TsLogMarker SERVLET_SESSION = new TsImmutableLogMarker(BUNDLE_NAME, "SERVLET_SESSION");

	////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// This class is not to be instantiated.
	//
	////////////////////////////////////////////////////////////////////////////////////////////////

	private ServletLogMarkers() { }

}

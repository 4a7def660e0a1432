/*
 * Wraps a UUID as a script string holding its standard hyphenated text form, and randomUuid
 * creates one from a random UUID.
 */
package com.ixrevex.stl.util;

import com.ixrevex.core.lang.TsString;

import java.util.UUID;

public final class TsUuid extends TsString {

	// ===========================================================================
	// constuction
	// ===========================================================================

	public static TsUuid randomUuid() {
		return new TsUuid(UUID.randomUUID());
	}

	// ===========================================================================
	// constuction
	// ===========================================================================

	public TsUuid(final UUID uuid) {
		super(uuid.toString());
	}

}

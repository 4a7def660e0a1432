/*
 * Deprecated tag that logs a deprecation warning on every call and still returns the fixed string
 * "Java".
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

@Deprecated
final class Platform
	extends TsNullaryTag
{
	public Platform() {
		super(StlLogMarkers.PLATFORM);
	}

	@Override
	protected TsResults _call(
		final TsInterpreter interpreter)
	{
		_warn(interpreter, "@PLATFORM has been deprecated.");

		return RESULTS;
	}
	
	/**
	 * Built once and shared by every call, since the value never changes.
	 */
	private static final TsResults RESULTS =
		TsResults.of(TsString.valueOf("Java"));
}

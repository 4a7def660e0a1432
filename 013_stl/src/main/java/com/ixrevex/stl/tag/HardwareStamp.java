/*
 * Returns the hardware stamp from the interpreter's bootstrap configuration as the tag's single
 * result, taking no arguments.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

final class HardwareStamp extends TsNullaryTag {
	HardwareStamp() {
		super(StlLogMarkers.HARDWARESTAMP);
	}

	@Override
	protected TsResults _call(final TsInterpreter interpreter) {
		return TsResults.of(interpreter.getRegistries().getBootstrapConfiguration().getHardwareStamp());
	}
}

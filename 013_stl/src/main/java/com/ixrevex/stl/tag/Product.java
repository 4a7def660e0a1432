/*
 * Deprecated tag that warns on every call that @PRODUCT has been removed, yet still returns a
 * fixed name string.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

@Deprecated
final class Product
	extends TsNullaryTag
{
	Product() {
		super(StlLogMarkers.PRODUCT);
	}
	
	@Override
	protected TsResults _call(
		final TsInterpreter interpreter)
	{
		_warn(interpreter, "@PRODUCT has been removed.");
		
		return RESULTS;
	}
	
	/**
	 * Built once and shared by every call, since the value never changes.
	 */
	private static final TsResults RESULTS =
		TsResults.of(TsString.valueOf("IxreVex Server"));
}

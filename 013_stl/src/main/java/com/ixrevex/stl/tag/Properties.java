/*
 * Returns a properties view of any value. Objects that implement TsHasProperties supply their own
 * view, and every other value is wrapped in a new TsObjectProperties.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsHasProperties;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsObjectProperties;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.stl.StlLogMarkers;

final class Properties
	extends TsUnaryTag<TsObject>
{
	Properties() {
		super(
			new TsGenericFormalParameter(TsObject.class, "object"),
			StlLogMarkers.PROPERTIES);
	}

	@Override
	protected TsResults _call(
		final TsInterpreter interpreter,
		final TsObject value)
	{
		if( value instanceof TsHasProperties ) {
			return TsResults.of(((TsHasProperties)value).properties());
		} else {
			// The fallback creates a new wrapper on each call rather than caching one per value.
			return TsResults.of(new TsObjectProperties(value));
		}
	}
}

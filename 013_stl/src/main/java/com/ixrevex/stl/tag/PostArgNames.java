/*
 * Lists the names of the current request's POST arguments as a TsArray. Outside a request scope it
 * returns an empty array. The optional text attributes are applied in both cases.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.server.TsRequestPostArgs;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.stl.StlLogMarkers;

final class PostArgNames
	extends ArgNames
{
	PostArgNames() {
		super(StlLogMarkers.POSTARGNAMES);
	}
	
	@Override
	protected TsArray _call(
		TsInterpreter interpreter,
		Optional<TsArray.ToTextAttributes> toTextAttributes)
	{
		_info(interpreter, "");
		Optional<TsRequestPostArgs> postArgs = PostArg.getPostArgs(interpreter);
		if( postArgs.isPresent() ) {
			return postArgs.get().getPostOrSearchArgnamesArray(toTextAttributes);
		} else {
			// The empty array is built with the caller's text attributes when they are given, so
			// both branches return arrays built the same way.
			if( toTextAttributes.isPresent() ) {
				return TsArray.create(toTextAttributes);
			} else {
				return TsArray.create();
			}
		}
	}
}

package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.server.TsRequestPostArgs;
import com.ixrevex.core.server.scope.TsRequestScope;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

/**
 * Returns the value of the post argument specified by name.
 *
 * @input $name  The name of the post argument.
 * @input $type  The type of the post argument; with an array type, all values
 *               of the post argument are returned.
 * @return The value of the post argument, or an empty string if there is none.
 */
final class PostArg
	extends Arg
{
	/**
	 * Absent when there is no request scope, for example outside request handling, or when the
	 * request has no post args.
	 */
	public static Optional<TsRequestPostArgs> getPostArgs(
		final TsInterpreter interpreter)
	{
		Optional<TsRequestScope> requestScope =
			interpreter.getCurrentScopeStack().getScopeByType(TsRequestScope.class);
		if( requestScope.isPresent() ) {
			return requestScope.get().getPostArgs();
		} else {
			return Optional.absent();
		}
	}
	
	PostArg() {
		super(StlLogMarkers.POSTARG);
	}
	
	@Override
	public TsObject call(
		final TsInterpreter interpreter,
		final TsString name,
		@Nullable @KeywordOnly final TsString type)
	{
		_info(interpreter, "");
		
		Optional<TsRequestPostArgs> postArgs = getPostArgs(interpreter);
		if( postArgs.isPresent() ) {
			// An absent or unknown type falls back to the scalar lookup, and only the array type
			// returns every value.
			Type postArgType = Type.valueOfNullable(type);
			if( postArgType == Type.ARRAY ) {
				return postArgs.get().getArgValuesByName(name);
			} else {
				// A missing argument gives an empty string, not undefined.
				return postArgs.get().getArgValueByName(name).or(TsString.EMPTY);
			}
		} else {
			// Also empty when there is no request scope, so callers cannot tell this case apart
			// from a missing argument.
			return TsString.EMPTY;
		}
	}
}

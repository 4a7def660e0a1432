/*
 * Returns the client-supplied file name of an uploaded file, found by name among the current
 * request's POST arguments. Each failing step yields undefined rather than an error. Those steps
 * are: no POST arguments, no argument with that name, an argument that is not a file, and a file
 * without a name. The last two steps also log a warning.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.server.TsFileItem;
import com.ixrevex.core.server.TsRequestPostArgs;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

/**
 * Retrieves a filename submitted as part of a multipart POST request.
 *
 * Example Usage:
 * <pre>{@code [@POSTARGFILENAME name="feb_inventory"] }</pre>
 *
 */
final class PostArgFileName
	extends TsUnaryTag<TsText>
{
	PostArgFileName() {
		super(
			new TsGenericFormalParameter(TsText.class, "name"),
			StlLogMarkers.POSTARGFILENAME);
	}
	
	@Override
	protected TsResults _call(
		final TsInterpreter interpreter,
		final TsText name)
	{
		_info(interpreter, "");
		// PostArg.getPostArgs gives an absent value outside a request scope, so this tag quietly
		// returns undefined there.
		Optional<TsRequestPostArgs> postArgs = PostArg.getPostArgs(interpreter);
		if( !postArgs.isPresent() ) {
			return TsUndefined.getInstance().asResults();
		}
		TsString nameString = TsString.valueOf(name);
		Optional<TsObject> value = postArgs.get().getArgValueByName(nameString);
		if( !value.isPresent() ) {
			return TsUndefined.getInstance().asResults();
		}
		// An ordinary form field with this name holds a non-file value, which is reported and
		// treated like a missing file.
		if( !(value.get() instanceof TsFileItem) ) {
			_warn(interpreter, "POST arg {} is not a file", nameString.asString());
			return TsUndefined.getInstance().asResults();
		}
		TsFileItem file = (TsFileItem)value.get();
		// The file name is optional on TsFileItem, so an upload sent without a name is handled
		// separately from a missing argument.
		if( !file.getName().isPresent() ) {
			_warn(interpreter, "file POST arg {} does not have a file name", nameString.asString());
			return TsUndefined.getInstance().asResults();
		}
		return TsResults.of(file.getName().get());
	}
}

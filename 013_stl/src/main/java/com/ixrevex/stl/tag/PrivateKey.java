/*
 * Builds a TsPrivateKey from key content, a type string and an optional password. The work is done
 * by TsPrivateKey.valueOf, which is handed this tag's logger and log marker so that it can log
 * under this tag.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.security.TsPrivateKey;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class PrivateKey
	extends TsNativeMethodTag
{
	PrivateKey() {
		super(StlLogMarkers.PRIVATEKEY);
	}
	
	public TsPrivateKey call(
		final TsInterpreter interpreter,
		final TsText content,
		final TsString type,
		@Nullable final TsText password)
	{
		// A password left out arrives as null and is passed on as an absent Optional; note that
		// valueOf takes the type after the content and password.
		return TsPrivateKey.valueOf(
			_getLogger(interpreter),
			_getLogMarker(),
			content,
			Optional.fromNullable(password),
			type
		);
	}
}

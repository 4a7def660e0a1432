/*
 * Parses a MIME multipart body into an interpreter value. The multipart argument is turned into a
 * byte buffer and handed, together with the contentType string, to the shared MimeBodyParser
 * instance. The content type is passed whole, since under MIME it carries the boundary that
 * separates the parts. I/O failures during parsing are rethrown wrapped as TsException.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.core.net.mime.MimeBodyParser;
import com.ixrevex.stl.StlLogMarkers;

import java.io.IOException;

final class ParseMultipart
	extends TsBinaryTag<TsObject,TsString>
{
	ParseMultipart() {
		super(
			new TsGenericFormalParameter(TsObject.class, "multipart"),
			new TsGenericFormalParameter(TsString.class, "contentType"),
			StlLogMarkers.PARSEMULTIPART);
	}
	
	@Override
	protected TsResults _call(
		final TsInterpreter interpreter,
		final TsObject multipart,
		final TsString contentType)
	{
		try {
			return TsResults.of(
				MimeBodyParser
					.getInstance()
					.parseMimeBody(
						contentType.asString(),
						TsByteBuffer.valueOf(multipart)));
		} catch( IOException e ) {
			throw TsException.wrap(e);
		}
	}
}

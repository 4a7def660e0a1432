/*
 * Scripting-level exception for I/O failures that wraps an IOException or a message. The
 * constructor taking an HTTP status code is protected and is used by TsFileNotFoundException.
 */
package com.ixrevex.core.io;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsException;

import java.io.IOException;

public class TsIoException extends TsException {

	public TsIoException(final IOException cause) {
		super(cause);
	}

	public TsIoException(final IOException cause, final TsInterpreter interpreter) {
		super(cause, interpreter);
	}

	public TsIoException(final String message) {
		super(message);
	}

	protected TsIoException(
		final IOException cause,
		final int httpStatusCode,
		final TsInterpreter interpreter
	) {
		super(cause, httpStatusCode, interpreter);
	}

}

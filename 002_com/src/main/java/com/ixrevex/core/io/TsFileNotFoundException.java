/*
 * I/O exception for a missing file, wrapping a FileNotFoundException or a message; one constructor
 * also passes an HTTP status code and interpreter to the base class.
 */
package com.ixrevex.core.io;

import com.ixrevex.core.interpreter.TsInterpreter;

import java.io.FileNotFoundException;

public final class TsFileNotFoundException extends TsIoException {

	public TsFileNotFoundException(final FileNotFoundException cause) {
		super(cause);
	}

	public TsFileNotFoundException(
		final FileNotFoundException cause,
		final int httpStatusCode,
		final TsInterpreter interpreter
	) {
		super(cause, httpStatusCode, interpreter);
	}

	public TsFileNotFoundException(final String message) {
		super(message);
	}

}

/*
 * Defines an exception subtype whose nested Builder reuses the TsException builder but returns a
 * TsUserException from its _build hook. The constructor passes every field on to TsException
 * unchanged and supplies HTTP_STATUS_CODE_DEFAULT as the status code, so no status can be chosen
 * for this type.
 */
package com.ixrevex.core.lang;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;

public final class TsUserException extends TsException {
	
	
	///
	// Static classes
	///
	
	public static final class Builder extends TsException.Builder {
		public Builder(final TsInterpreter interpreter) {
			super(interpreter);
		}
		
		/**
		 * Returns the subclass as its declared TsException type, so the builder's callers need no
		 * cast.
		 */
		@Override
		protected TsException _build(
			final TsString appfilename,
			final TsString appfilepath,
			final TsException.Class class_,
			final TsString helpMessage,
			final TsString message1,
			final TsString message2,
			final TsObject number1,
			final TsObject number2,
			final TsString position,
			final Optional<TsInterpreter> interpreter
		) {
			return new TsUserException(
				appfilename,
				appfilepath,
				class_,
				helpMessage,
				message1,
				message2,
				number1,
				number2,
				position,
				interpreter);
		}
	}
	
	
	///
	// Constructors
	///
	
	public TsUserException(
		final TsString appfilename,
		final TsString appfilepath,
		final TsException.Class class_,
		final TsString helpMessage,
		final TsString message1,
		final TsString message2,
		final TsObject number1,
		final TsObject number2,
		final TsString position,
		final Optional<TsInterpreter> interpreter
	) {
		// The base constructor orders its arguments differently, with the status code and
		// interpreter placed before the messages, so keep this mapping in step when fields change.
		super(
			appfilename,
			appfilepath,
			class_,
			helpMessage,
			HTTP_STATUS_CODE_DEFAULT,
			interpreter,
			message1,
			message2,
			number1,
			number2,
			position);
	}
}

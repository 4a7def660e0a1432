/*
 * Wraps a javax.mail MessagingException as a script exception tied to the interpreter that raised
 * it.
 */
package com.ixrevex.core.lang;

import com.ixrevex.core.interpreter.TsInterpreter;

import javax.mail.MessagingException;

@SuppressWarnings("serial")
public final class TsMessagingException extends TsException {

    public TsMessagingException(final MessagingException cause, final TsInterpreter interpreter) {
        super(cause, interpreter);
    }
}

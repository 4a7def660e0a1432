/*
 * Turns a javax.mail MessagingException into a TsMessagingException and returns it as a
 * TsException. The interpreter is passed to the constructor along with the source exception.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsMessagingException;

import javax.mail.MessagingException;

final class MessagingExceptionToTsExceptionConverter implements ObjectConverter<MessagingException, TsException> {

    @Override
    public TsException convert (final TsInterpreter interpreter, final MessagingException source) {
        return new TsMessagingException(source, interpreter);
    }

}

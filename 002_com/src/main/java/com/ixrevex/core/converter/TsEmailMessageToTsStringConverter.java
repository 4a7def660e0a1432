/*
 * Converts an email message to a string by returning the TsString produced by its export method,
 * so export alone decides the text.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.mail.TsEmailMessage;

final class TsEmailMessageToTsStringConverter implements ObjectConverter<TsEmailMessage, TsString> {

    @Override
    public TsString convert(
        final TsInterpreter interpreter,
        final TsEmailMessage source
    ) {
        return source.export();
    }

}

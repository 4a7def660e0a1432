/*
 * Renders credentials as a placeholder that shows only the username, for example
 * [CREDENTIALS:admin] for the user admin; nothing else from the credentials object reaches the
 * string.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsCredentials;
import com.ixrevex.core.lang.TsString;

final class TsCredentialsToTsStringConverter implements ObjectConverter<TsCredentials, TsString> {

    @Override
    public TsString convert(
        final TsInterpreter interpreter,
        final TsCredentials source
    ) {
        return TsString.valueOf(String.format(
            "[CREDENTIALS:%s]",
            source.getUsername().asString()
        ));
    }

}

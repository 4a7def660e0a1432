/*
 * Wraps a java.time DateTimeException, or a bare message, in the TsException type; one constructor
 * carries a TsString message along with the cause.
 */
package com.ixrevex.core.time;

import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsString;

import java.time.DateTimeException;

public final class TsDateTimeException extends TsException {

    public TsDateTimeException(final DateTimeException cause) {
        super(cause);
    }

    public TsDateTimeException(final DateTimeException cause, final TsString message) {
        super(cause, message);
    }

    public TsDateTimeException(final String message) {
        super(message);
    }

}

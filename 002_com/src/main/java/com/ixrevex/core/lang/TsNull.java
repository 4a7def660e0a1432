/*
 * A single shared null value that acts as an empty results string, binds SQL NULL to prepared
 * statements, logs as "null" and returns itself for any subscript access.
 */
package com.ixrevex.core.lang;

import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.archiver.SingletonArchiver;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.sql.TsPreparedStatement;
import com.ixrevex.core.util.logging.TsLogLevel;

import org.slf4j.Marker;

public final class TsNull extends TsResultsString {
    private TsNull() {
        // Passes the empty string as the underlying text.
        super("");
    }

    public static Archiver getArchiverStatic() {
        return archiver;
    }

    public static TsNull getInstance() {
        return instance;
    }

    @Override
    public void bind(final TsPreparedStatement preparedStatement,
            final int parameterIndex,
            final int sqlType) {

        // Binds SQL NULL of the requested type rather than an empty string.
        preparedStatement.setNull(parameterIndex, sqlType);
    }

    @Override
    public final Archiver getArchiver() {
        return archiver;
    }

    @Override
    public TsString getSubscripts(final TsInterpreter interpreter, final TsVariableSubscriptList indices)
            throws SubscriptsOutOfBoundsException {
        return TsNull.getInstance();
    }

    @Override
    public String toLoggableString(final TsLogLevel level, final Marker marker) {
        return "null";
    }

    private static final TsNull instance = new TsNull();
    /**
     * Declared after instance so the singleton archiver with id 19 captures a non-null instance;
     * static fields initialise in declaration order.
     */
    private static final Archiver archiver = new SingletonArchiver(19, instance);
}

/*
 * Wraps a SQLException in a TsSqlException, passing an absent Optional as the second constructor
 * argument. The result is returned as a TsException without being thrown.
 */
package com.ixrevex.core.converter;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.sql.TsSqlException;

import java.sql.SQLException;

final class SqlExceptionToTsExceptionConverter implements ObjectConverter<SQLException, TsException> {

    @Override
    public TsException convert (final TsInterpreter interpreter, final SQLException source) {
        return new TsSqlException(source, Optional.absent());
    }

}

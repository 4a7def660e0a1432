/*
 * Exception built from an SQLException and/or a message, optionally recording the SQL text that
 * was running. Constructors taking a prepared statement record that statement's SQL, and
 * message-only constructors record none. Any recorded SQL must be non-blank.
 */
package com.ixrevex.core.sql;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsString;

import java.sql.SQLException;

/**
 * An {@link TsException} with an attached {@link SQLException}.
 */
public final class TsSqlException extends TsException {

	public TsSqlException(final SQLException cause) {
		this(cause, Optional.<TsString> absent());
	}

	/**
	 * An absent SQL is stored as is. A present one must pass checkNotBlank, or construction fails.
	 */
	public TsSqlException(final SQLException cause, final Optional<TsString> sql) {
		super(cause);

		this.sql = Preconditions.checkNotNull(sql);
		if (sql.isPresent()) {
			com.ixrevex.core.util.Preconditions.checkNotBlank(sql.get());
		}
	}

	/**
	 * Keeps the cause and message but records no SQL.
	 */
	public TsSqlException(final SQLException cause, final String message) {
		super(cause, TsString.valueOf(message));

		sql = Optional.absent();
	}

	public TsSqlException(final SQLException cause, final TsConnection connection) {
		this(cause);
	}

	public TsSqlException(final SQLException cause, final TsConnection connection, final TsString sql) {
		this(cause, Optional.of(sql));
	}

	public TsSqlException(final SQLException cause, final TsPreparedStatement statement) {
		this(cause, Optional.of(statement.getSql()));
	}

	public TsSqlException(final String message) {
		super(message);

		sql = Optional.absent();
	}

	public TsSqlException(final String message, final Optional<TsString> sql) {
		super(message);

		this.sql = Preconditions.checkNotNull(sql);
		if (sql.isPresent()) {
			com.ixrevex.core.util.Preconditions.checkNotBlank(sql.get());
		}
	}

	public TsSqlException(final String message, final TsPreparedStatement statement) {
		this(message, Optional.of(statement.getSql()));
	}

	public Optional<TsString> getSql() {
		return sql;
	}

	/**
	 * Either absent or non-blank text, as checked by the constructors that accept SQL.
	 */
	private final Optional<TsString> sql;

}

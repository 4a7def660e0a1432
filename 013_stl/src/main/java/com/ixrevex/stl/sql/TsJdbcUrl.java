/*
 * Holds the parts of a parsed JDBC URL and lets interpreted code read them by name through a
 * single subscript. The constructor fills the final fields once, and getSubscripts maps each
 * supported name to one of them. A missing database or port comes back as the undefined value
 * instead of raising an error.
 */
package com.ixrevex.stl.sql;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsSubscriptGettable;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.TsVariableSubscriptList;
import com.ixrevex.core.util.TsImmutableMap;
import com.ixrevex.core.util.TsText;

/**
 * A parsed JDBC URL
 *
 */
public class TsJdbcUrl implements TsSubscriptGettable {

	private final TsString product;
	private final Optional<TsString> database;
	private final TsString host;
	private final Optional<TsNumber> port;
	private final TsImmutableMap<TsString,TsText> properties;
	
	/**
	 * Package-private and stores each argument as given without checks; an absent database or port
	 * is an empty Optional, not null.
	 */
	TsJdbcUrl(
			final TsString product, 
			final TsString host, 
			final Optional<TsNumber> port, 
			final Optional<TsString> database, 
			final TsImmutableMap<TsString,TsText> properties
	) {
		super();
		this.product = product;
		this.host = host;
		this.port = port;
		this.database = database;
		this.properties = properties;
	}
	
	@Override
	public TsObject getSubscripts(TsInterpreter interpreter, final TsVariableSubscriptList subscripts) throws SubscriptsOutOfBoundsException {
		// Exactly one subscript is accepted; none or several raise SubscriptsOutOfBoundsException
		// carrying the whole list.
		if (subscripts.size() != 1) {
			throw new SubscriptsOutOfBoundsException("expected one subscript", subscripts);
		}
		final TsString subscript = TsString.valueOf(subscripts.get(0));
		// Names match case-insensitively, so a subscript of "HOST" or "Host" lowercases to "host"
		// and returns the host.
		switch(subscript.asString().toLowerCase()) {
		case "product":
			return product;
		case "database":
			if (database.isPresent()) {
				return database.get();
			} else {
				return TsUndefined.getInstance();
			}
		case "host":
			return host;
		case "port":
			if (port.isPresent()) {
				return port.get();
			} else {
				return TsUndefined.getInstance();
			}
		case "properties":
			return properties;
		default:
			// Unknown names fail, whereas known but absent optional parts return undefined.
			throw new SubscriptsOutOfBoundsException("unknown subscript " + subscript.asString());
		}
	}

}

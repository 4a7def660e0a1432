/*
 * Builds the parameters of a JDBC data source for the @DATASOURCE tag from keyword-only arguments.
 * Candidate database traits are looked up by product name, or by JDBC URL when no product name is
 * given, and the first candidate whose driver class the driver-class cache finds is chosen. Each
 * supplied argument is copied onto a TsDataSourceParameters builder, while the driver class, SQL
 * dialect and URL fall back to values from the chosen traits. Information that neither the
 * arguments nor the traits supply is reported as a TsIllegalArgumentException.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsCredentials;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.sql.DataSourceDriverClassCache;
import com.ixrevex.core.sql.DatabaseTraits;
import com.ixrevex.core.sql.TsDataSourceParameters;
import com.ixrevex.core.time.TsZoneId;
import com.ixrevex.core.util.TsImmutableMap;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

/**
 * {@code @DATASOURCE} defines a JDBC data source.
 */
final class DataSource extends TsNativeMethodTag {
    DataSource() {
        super(StlLogMarkers.DATASOURCE);
    }
    
    public TsDataSourceParameters call(final TsInterpreter interpreter,
                                       @KeywordOnly final TsCredentials credentials,
                                       @KeywordOnly @Nullable final TsImmutableMap<TsObject, TsObject> c3p0Properties,
                                       @KeywordOnly @Nullable final TsString databaseName,
                                       @KeywordOnly @Nullable final TsString databaseProductName,
                                       @KeywordOnly @Nullable final TsString description,
                                       @KeywordOnly @Nullable final TsString driverClass,
                                       @KeywordOnly @Nullable final TsString host,
                                       @KeywordOnly @Nullable final TsObject overridable,
                                       @KeywordOnly @Nullable final TsNumber port,
                                       @KeywordOnly @Nullable final TsImmutableMap<TsObject, TsObject> properties,
                                       @KeywordOnly @Nullable final TsString sqlDialect,
                                       @KeywordOnly @Nullable final TsObject tz,
                                       @KeywordOnly @Nullable final TsString url) {
        final ImmutableList<DatabaseTraits> potentialDatabaseTraits;
        
        // Product name takes priority over URL when looking up traits; a call with neither fails
        // here, before any other argument is checked.
        if (databaseProductName != null) {
            potentialDatabaseTraits = interpreter.getRegistries()
                                                 .getDatabaseTraitsRegistry()
                                                 .getDatabaseTraitsByDatabaseProductName(databaseProductName.asString());
        } else if (url != null) {
            potentialDatabaseTraits = interpreter.getRegistries()
                                                 .getDatabaseTraitsRegistry()
                                                 .getDatabaseTraitsByJdbcUrl(url.asString());
        } else {
            throw new TsIllegalArgumentException("must specify DATABASEPRODUCTNAME or URL");
        }
        
        DatabaseTraits databaseTraits = null;
        
        // databaseTraits is assigned on every iteration, so if no candidate's driver class is
        // found the last candidate stays selected; it remains null only when the registry returns
        // an empty list.
        for (final DatabaseTraits checkDatabaseTraits : potentialDatabaseTraits) {
            databaseTraits = checkDatabaseTraits;
            
            // The loop stops at the first candidate whose driver class name passes the cache's
            // forName check, logging that name.
            if (driverClassCache.forName(checkDatabaseTraits.getJdbcDriverClassName())) {
                databaseTraits = checkDatabaseTraits;
                
                _info(interpreter, "using JDBC driver class {}", databaseTraits.getJdbcDriverClassName());
                
                break;
            }
        }
        
        final TsDataSourceParameters.Builder params = TsDataSourceParameters.builder();
        
        params.setCredentials(credentials);
        
        if (c3p0Properties != null) {
            // Pool properties are wrapped in an Optional and keep values of any type; only their
            // keys are converted to strings.
            params.setC3p0Properties(Optional.of(c3p0Properties.copyAndConvert(TsString.class, TsObject.class)));
        }
        
        if (databaseName != null) {
            params.setDatabaseName(databaseName);
        }
        
        if (databaseProductName != null) {
            params.setDatabaseProductName(databaseProductName);
        }
        
        if (description != null) {
            params.setDescription(description);
        }
        
        // An explicit DRIVERCLASS wins over the traits' driver class; with neither the call fails
        // here, before host, port or URL are examined.
        if (driverClass != null) {
            params.setDriverClass(driverClass);
        } else if (databaseTraits != null) {
            params.setDriverClass(TsString.valueOf(databaseTraits.getJdbcDriverClassName()));
        } else {
            throw new TsIllegalArgumentException(
                    "could not infer database traits from database product name or JDBC URL, must specify DRIVERCLASS");
        }
        
        if (host != null) {
            params.setHost(host);
        }
        
        if (overridable != null) {
            // OVERRIDABLE accepts any object and is coerced through TsBoolean before being stored
            // as a Java boolean.
            params.setOverridable(TsBoolean.valueOf(overridable).asBoolean());
        }
        
        if (port != null) {
            params.setPort(port);
        }
        
        if (properties != null) {
            // Unlike the pool properties, JDBC properties are converted so that both keys and
            // values are strings.
            params.setProperties(properties.copyAndConvert(TsString.class, TsString.class));
        }
        
        // With no SQLDIALECT and no traits, no dialect is set at all, whereas a missing driver
        // class or URL is an error.
        if (sqlDialect != null) {
            params.setSqlDialect(sqlDialect);
        } else if (databaseTraits != null) {
            params.setSqlDialect(databaseTraits.getSqlDialectName());
        }
        
        if (tz != null) {
            // TZ may be any object; TsZoneId.valueOf turns it into a zone id.
            params.setTz(TsZoneId.valueOf(tz));
        }
        
        // A given URL is used as is; otherwise the traits build one from HOST plus optional PORT
        // and DATABASENAME, which makes HOST mandatory in that case.
        if (url != null) {
            params.setUrl(url);
        } else if (databaseTraits != null) {
            if (host != null) {
                params.setUrl(databaseTraits.getJdbcUrl(host.asString(),
                                                        port != null ? Optional.of(port.intValue()) : Optional.absent(),
                                                        databaseName != null ?
                                                        Optional.of(databaseName.asString()) :
                                                        Optional.absent()));
            } else {
                throw new TsIllegalArgumentException("must specify HOST if URL is not specified");
            }
        } else {
            throw new TsIllegalArgumentException(
                    "could not infer database traits from database product name, must specify URL");
        }
        
        return params.build();
    }
    
    /**
     * A single cache per tag object, consulted by every call while choosing database traits.
     */
    private final DataSourceDriverClassCache driverClassCache = new DataSourceDriverClassCache();
}

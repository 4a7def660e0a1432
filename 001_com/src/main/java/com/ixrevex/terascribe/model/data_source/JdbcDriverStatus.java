/*
 * Holds what was found for one known database's JDBC driver: its traits, whether the driver class
 * is available, and the major and minor version reported by the driver manager.
 * JdbcDriverStatusList creates these. It uses -1 for both versions when the class could not be
 * found or no registered driver matched.
 */
package com.ixrevex.terascribe.model.data_source;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.MoreObjects;
import com.ixrevex.core.sql.DatabaseTraits;

public final class JdbcDriverStatus
{
    JdbcDriverStatus (
        
        final DatabaseTraits databaseTraits,
        final boolean loaded,
        final int majorVersion,
        final int minorVersion )
    {
        this.databaseTraits = checkNotNull ( databaseTraits );
        this.loaded = loaded;
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
    }

    
    public DatabaseTraits getDatabaseTraits ()
    {
        return databaseTraits;
    }

    public int getMajorVersion ()
    {
        return majorVersion;
    }

    public int getMinorVersion ()
    {
        return minorVersion;
    }

    public boolean isLoaded ()
    {
        return loaded;
    }

    /**
     * Names the driver by the traits' JDBC driver class name rather than printing the whole traits
     * object.
     */
    @Override
    public String toString ()
    {
        return MoreObjects.toStringHelper ( this )
            .add ( "driverClass", databaseTraits.getJdbcDriverClassName () )
            .add ( "loaded", loaded )
            .add ( "majorVersion", majorVersion )
            .add ( "minorVersion", minorVersion )
            .toString ();
    }

    private final DatabaseTraits databaseTraits;
    private final boolean loaded;
    private final int majorVersion;
    private final int minorVersion;
}

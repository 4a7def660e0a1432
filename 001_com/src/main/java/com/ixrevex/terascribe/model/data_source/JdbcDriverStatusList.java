package com.ixrevex.terascribe.model.data_source;

import com.google.common.collect.ForwardingList;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.sql.DatabaseTraits;
import com.ixrevex.terascribe.TeraScribeBundleActivator;

import java.sql.Driver;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Compiles a list of JDBC drivers, and characteristics of those drivers.
 */

public final class JdbcDriverStatusList
extends ForwardingList<JdbcDriverStatus>
{
    /**
     * Creates the driver status list.  The list consists of one status object
     * for each JDBC driver named in the database traits registry.  It also
     * includes an immutable list of just those JDBC drivers loaded.  The
     * default {@code toString()} method provides a joined text representation
     * of the driver list.
     */
    
    public JdbcDriverStatusList ()
    {
        final ImmutableList.Builder<JdbcDriverStatus> allBuilder =
            ImmutableList.builder ();

        final ImmutableList.Builder<JdbcDriverStatus> loadedBuilder =
            ImmutableList.builder ();

        // Cycle through the JDBC driver classes listed in the table of
        // known databases.
        
        for ( final DatabaseTraits databaseTraits
              : TeraScribeBundleActivator.getRegistries ().getDatabaseTraitsRegistry ().getDatabaseTraits () )
        {
            // See if this JDBC driver class can be found.
            
            Class<?> databaseTraitsDriverClass;
            
            try
            {
                // Loading the class may run its static initializer, which can register the driver
                // with DriverManager before the enumeration below.
                databaseTraitsDriverClass =
                    Class.forName ( databaseTraits.getJdbcDriverClassName () );

                logger.info ( "JDBC driver {} is available",
                    databaseTraits.getJdbcDriverClassName () );
            }
            
            catch ( final ClassNotFoundException classNotFoundException )
            {
                logger.info ( "JDBC driver {} is not available",
                    databaseTraits.getJdbcDriverClassName () );
                
                // A class that cannot be found is recorded as not loaded with both versions -1,
                // and is kept out of the loaded list.
                allBuilder.add ( new JdbcDriverStatus ( databaseTraits, false, -1, -1 ) );
                continue;
            }
            
            // The JDBC driver class is available.  See if it is loaded into
            // the driver manager's list of drivers.  First, we set up a
            // boolean to keep track of whether we find it.  This variable
            // is also set to {@code true} if we find a driver whose class is
            // a superclass of the specified class.
            
            boolean added = false;
            
            // Run through the enumeration of all drivers.

            final Enumeration<Driver> loadedDriversE = DriverManager.getDrivers ();
            // Collected only so the log message can name the drivers seen when no match is found.
            List<String> loadedDriverClassCanonicalNames = new ArrayList<String> ();
            
            while ( loadedDriversE.hasMoreElements () )
            {
                // Get the next driver and add its canonical name to the
                // list of driver names that is logged.
                
                final Driver loadedDriver = loadedDriversE.nextElement ();
                
                loadedDriverClassCanonicalNames.add (
                    loadedDriver.getClass ().getCanonicalName () );
                
                // Skip this driver if its class is not the same as or a
                // superclass of the specified class.

                if ( ! loadedDriver.getClass ().isAssignableFrom ( databaseTraitsDriverClass ) )
                    continue;
                
                // We found the driver.  Create a status object and add it
                // to the results list.  Set the boolean so we will know that
                // we found the driver.
                
                final JdbcDriverStatus status = new JdbcDriverStatus (
                    databaseTraits,
                    true, // loaded
                    loadedDriver.getMajorVersion (),
                    loadedDriver.getMinorVersion () );

                logger.info (
                    "found desired JDBC driver {} (actual {}) in driver manager drivers enumeration: {}",
                    databaseTraits.getJdbcDriverClassName (),
                    loadedDriver.getClass ().getCanonicalName (),
                    status );
                
                allBuilder.add ( status );
                loadedBuilder.add ( status );
                
                added = true;
                break;
            }
            
            // We have looped through the enumeration of drivers and found
            // driver class names and possibly our sought-after driver class.
            // If the latter isn't in the enumeration, it is reported with an
            // unknown version in the list of all drivers, but not in the list
            // of loaded drivers.
            
            if ( ! added )
            {
                logger.info (
                    "did not find JDBC driver {} in driver manager drivers enumeration ({}), adding with unknown version",
                    databaseTraits.getJdbcDriverClassName (),
                    loadedDriverClassCanonicalNames );
                
                // The class exists but no registered driver matched it. It is still marked loaded,
                // with versions -1, and is left out of getLoaded().
                allBuilder.add ( new JdbcDriverStatus ( databaseTraits, true, -1, -1 ) );
            }
        }
        
        // All JDBC driver classes listed in the table of known databases have
        // been checked.  Install the list of all drivers examined and
        // the list of loaded drivers.
        
        delegate = allBuilder.build ();
        loaded = loadedBuilder.build ();
    }
    
    
    /**
     * Contains only the drivers matched in DriverManager, in registry order; these are a subset of
     * the full list.
     */
    public ImmutableList<JdbcDriverStatus> getLoaded ()
    {
        return loaded;
    }

    @Override
    protected List<JdbcDriverStatus> delegate ()
    {
        return delegate;
    }
    
    private final ImmutableList<JdbcDriverStatus> delegate;
    private final ImmutableList<JdbcDriverStatus> loaded;

    private static final Logger logger = LoggerFactory.getLogger ( JdbcDriverStatusList.class );
}

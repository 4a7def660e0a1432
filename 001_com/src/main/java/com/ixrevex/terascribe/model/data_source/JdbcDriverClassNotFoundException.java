/*
 * Signals that a JDBC driver class could not be used. It either wraps a ClassNotFoundException
 * with the optional driver class name, or carries only a message, in which case the driver class
 * is absent.
 */
package com.ixrevex.terascribe.model.data_source;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Optional;

public final class JdbcDriverClassNotFoundException
extends Exception
{
    public JdbcDriverClassNotFoundException (
        
        final ClassNotFoundException cause,
        final Optional<String> driverClass )
    {
        super ( cause );
        
        this.driverClass = checkNotNull ( driverClass );
    }
    
    public JdbcDriverClassNotFoundException ( final String message )
    {
        super ( message );
        
        driverClass = Optional.absent ();
    }

    
    public Optional<String> getDriverClass ()
    {
        return driverClass;
    }

    private final Optional<String> driverClass;
}

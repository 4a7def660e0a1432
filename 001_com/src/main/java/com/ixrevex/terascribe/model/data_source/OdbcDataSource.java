/*
 * Describes an ODBC data source named by a DSN, on top of the name and user info held by the
 * DataSource base class. The DSN must not be blank, and it fills the host field when the source is
 * converted to a query-specification data source. replaceUserInfo returns a copy with different
 * credentials.
 */
package com.ixrevex.terascribe.model.data_source;

import com.google.common.base.MoreObjects;
import com.ixrevex.terascribe.Icons;

import javax.swing.ImageIcon;

import org.apache.commons.lang3.StringUtils;

public final class OdbcDataSource extends DataSource
{
    public OdbcDataSource (
        
        final String dsn,
        final String name,
        final UserInfo userInfo )
    {
        super ( name, userInfo );
        
        this.dsn = dsn;
        
        // StringUtils.isBlank is also true for null, so a null, empty or whitespace-only DSN fails
        // with IllegalArgumentException, after the base constructor has already run.
        if ( StringUtils.isBlank ( dsn ) )
            throw new IllegalArgumentException ();
    }
    
    @Override
    public <T> T accept ( final DataSourceVisitor<T> visitor )
    {
        return visitor.visitOdbcDataSource ( this );
    }
    
    public String getDsn ()
    {
        return dsn;
    }
    
    @Override
    public ImageIcon getIcon ()
    {
        return ICON;
    }
    
    @Override
    public DataSourceType getType ()
    {
        return DataSourceType.ODBC;
    }
    
    /**
     * Leaves this instance unchanged and returns a new one with the same DSN and name, so the new
     * user info goes through the same constructor checks.
     */
    public OdbcDataSource replaceUserInfo ( final UserInfo userInfo )
    {
        return new OdbcDataSource ( dsn, getName (), userInfo );
    }

    @Override
    public com.ixrevex.terascribe.model.query_specification.DataSource
        toQuerySpecificationDataSource ()
    {
        final com.ixrevex.terascribe.model.query_specification.DataSource dataSource
            = new com.ixrevex.terascribe.model.query_specification.DataSource ();

        dataSource.setDSType ( getType ().name () );
        dataSource.setDSName ( getName () );
        dataSource.setHost ( dsn );
        dataSource.setUserName ( getUserInfo ().getUserName ().or ( "" ) );
        dataSource.setPassword ( getUserInfo ().getPassword ().or ( "" ) );
        
        return dataSource;
    }
    
    @Override
    protected MoreObjects.ToStringHelper _toStringHelper ()
    {
        return super._toStringHelper ()
            .add ( "dsn", dsn );
    }

    private final String dsn;

    public static final ImageIcon ICON =
        Icons.getDatabaseImageIcon ( "odbcDatabase.png" );

    private static final long serialVersionUID = 5200445715437628022L;
}

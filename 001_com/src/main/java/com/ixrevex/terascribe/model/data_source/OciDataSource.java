/*
 * Describes an Oracle data source addressed by a service name, on top of the name and user info
 * held by the DataSource base class. The service name is required and must not be blank. It
 * becomes the host field when the source is converted to a query-specification data source.
 */
package com.ixrevex.terascribe.model.data_source;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.terascribe.Icons;

import javax.swing.ImageIcon;

import org.apache.commons.lang3.StringUtils;

public final class OciDataSource extends DataSource
{
    public OciDataSource (

        final String name,
        final String serviceName,
        final UserInfo userInfo )
    {
        super ( name, userInfo );

        // Optional.of rejects null with NullPointerException before the blank check runs. A blank
        // but non-null name then fails with IllegalArgumentException.
        this.serviceName = Optional.of ( serviceName );
        
        Preconditions.checkArgument ( ! StringUtils.isBlank ( serviceName ) );
    }

    @Override
    public <T> T accept ( final DataSourceVisitor<T> visitor )
    {
        return visitor.visitOciDataSource ( this );
    }
    
    @Override
    public ImageIcon getIcon ()
    {
        return ICON;
    }
    
    public String getServiceName ()
    {
        // Never absent, since the constructor accepts only a present, non-blank value.
        return serviceName.get ();
    }
    
    @Override
    public DataSourceType getType ()
    {
        return DataSourceType.Oracle;
    }

    @Override
    public com.ixrevex.terascribe.model.query_specification.DataSource
        toQuerySpecificationDataSource ()
    {
        // An absent user name or password is sent as an empty string.
        final com.ixrevex.terascribe.model.query_specification.DataSource dataSource
            = new com.ixrevex.terascribe.model.query_specification.DataSource ();

        dataSource.setDSType ( getType ().name () );
        dataSource.setDSName ( getName () );
        dataSource.setHost ( getServiceName () );
        dataSource.setUserName ( getUserInfo ().getUserName ().or ( "" ) );
        dataSource.setPassword ( getUserInfo ().getPassword ().or ( "" ) );
        
        return dataSource;
    }
    
    @Override
    protected MoreObjects.ToStringHelper _toStringHelper ()
    {
        return super._toStringHelper ()
            .add ( "serviceName", serviceName.orNull () );
    }

    private final Optional<String> serviceName;

    /**
     * Uses the same image file as the JDBC data source icon.
     */
    public static final ImageIcon ICON =
        Icons.getDatabaseImageIcon ( "jdbcDatabase.png" );

    private static final long serialVersionUID = -6564553983868543038L;
}

/*
 * Describes a database reached through a JDBC driver class and URL, with optional connection
 * properties and the user info kept by the DataSource base class. It can be built directly or
 * through the nested Builder, and the constructor turns blank driver class and URL values into
 * absent ones. From the stored values it produces a query-specification data source and looks up
 * database traits by driver class. It also converts itself into TsDataSourceParameters, which
 * needs both a driver class and a URL.
 */
package com.ixrevex.terascribe.model.data_source;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.core.lang.TsCredentials;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.sql.DatabaseTraits;
import com.ixrevex.core.sql.TsDataSourceParameters;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsImmutableMap;
import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.TeraScribeBundleActivator;

import java.sql.SQLException;
import java.util.Map;

import javax.swing.ImageIcon;

import org.apache.commons.lang3.StringUtils;

public final class JdbcDataSource extends DataSource
{
    /**
     * Collects constructor arguments with fluent setters, and every setter rejects null with
     * NullPointerException. build passes the current values straight to the public constructor and
     * does not reset them, so one Builder can build several sources.
     */
    public static final class Builder
    {
        private Builder ()
        {
        }
        
        public JdbcDataSource build ()
        {
            return new JdbcDataSource (
                driverClass,
                name,
                properties,
                url,
                userInfo );
        }

        public Builder setDriverClass ( final Optional<String> driverClass )
        {
            this.driverClass =
                checkNotNull ( driverClass );
            
            return this;
        }

        public Builder setName ( final String name )
        {
            this.name = checkNotNull ( name );
            
            return this;
        }

        public Builder setProperties (
            final ImmutableMap<String, String> properties )
        {
            this.properties = checkNotNull ( properties );
            
            return this;
        }

        public Builder setUrl ( final Optional<String> url )
        {
            this.url = checkNotNull ( url );
            
            return this;
        }

        public Builder setUserInfo ( final UserInfo userInfo )
        {
            this.userInfo = checkNotNull ( userInfo );
            
            return this;
        }

        
        /**
         * Driver class, properties and URL default to absent or empty, while name and user info
         * stay null until their setters are called.
         */
        private Optional<String> driverClass = Optional.absent ();
        private String name;
        private ImmutableMap<String, String> properties = ImmutableMap.of ();
        private Optional<String> url = Optional.absent ();
        private UserInfo userInfo;
    }

    
    public static Builder builder ()
    {
        return new Builder ();
    }
    
    
    /**
     * Calls the base constructor first with the name and user info. A null driverClass or url
     * Optional fails at its isPresent call. For example, Optional.of("  ") for the URL is stored
     * as absent.
     */
    public JdbcDataSource (
    
        final Optional<String> driverClass,
        final String name,
        final ImmutableMap<String, String> properties,
        final Optional<String> url,
        final UserInfo userInfo )
    {
        super ( name, userInfo );
        
        // A blank driver class or URL is treated as absent.
        
        this.driverClass =
            driverClass.isPresent ()
            && ! StringUtils.isBlank ( driverClass.get () )
            ? driverClass
            : Optional.<String>absent ();

        // Properties are kept as given, including an empty map, which toTsDataSourceParameters
        // then skips.
        this.properties = checkNotNull ( properties );

        this.url = 
            url.isPresent ()
            && ! StringUtils.isBlank ( url.get () )
            ? url
            : Optional.<String>absent ();
    }

    @Override
    public <T> T accept ( final DataSourceVisitor<T> visitor )
    {
        return visitor.visitJdbcDataSource ( this );
    }
    
    /**
     * Returns absent without consulting the registry when no driver class is set; otherwise the
     * result is whatever the registry's lookup by driver class name returns.
     */
    public Optional<DatabaseTraits> getDatabaseTraits ()
    {
        if ( ! driverClass.isPresent () ) return Optional.absent ();
        
        return TeraScribeBundleActivator.getRegistries ().getDatabaseTraitsRegistry ()
            .getDatabaseTraitsByDriverClassName ( driverClass.get () );
    }
    
    public Optional<String> getDriverClass ()
    {
        return driverClass;
    }

    @Override
    public ImageIcon getIcon ()
    {
        return ICON;
    }
    
    public ImmutableMap<String, String> getProperties ()
    {
        return properties;
    }

    @Override
    public DataSourceType getType ()
    {
        return DataSourceType.JDBC;
    }

    public Optional<String> getUrl ()
    {
        return url;
    }

    @Override
    public com.ixrevex.terascribe.model.query_specification.DataSource
        toQuerySpecificationDataSource ()
    {
        // The host field is filled with the data source name, and an absent user name or password
        // becomes an empty string.
        final com.ixrevex.terascribe.model.query_specification.DataSource dataSource
            = new com.ixrevex.terascribe.model.query_specification.DataSource ();

        dataSource.setDSType ( getType ().name () );
        dataSource.setDSName ( getName () );
        dataSource.setHost ( getName () );
        dataSource.setUserName ( getUserInfo ().getUserName ().or ( "" ) );
        dataSource.setPassword ( getUserInfo ().getPassword ().or ( "" ) );
        
        return dataSource;
    }
    
    /**
     * Converts this data source into its {@code TsDataSourceParameters}
     * representation.  If no driver class is set, the method throws
     * {@code JdbcDriverClassNotFoundException}.  If no url is set, the method
     * throws {@code SQLException}.
     * 
     * @throws JdbcDriverClassNotFoundException if no driver class is set
     * @throws SQLException if no url is set
     */
    
    public TsDataSourceParameters toTsDataSourceParameters ()
    throws JdbcDriverClassNotFoundException, SQLException
    {
        final TsDataSourceParameters.Builder builder =
            TsDataSourceParameters.builder ();
        
        // The driver class is checked before the URL, so when both are absent the caller gets
        // JdbcDriverClassNotFoundException rather than SQLException.
        if ( driverClass.isPresent () )
        {
            builder.setDriverClass ( driverClass.get () );
            
            if ( url.isPresent () )
            {
                builder.setUrl ( url.get () );
            }
            
            else
            {
                throw new SQLException ( "no URL set" );
            }
        }
        
        else
        {
            throw new JdbcDriverClassNotFoundException ( "no driver class set" );
        }

        // The password is carried over only when present, while an absent user name becomes an
        // empty TsString.
        builder.setCredentials (
            TsCredentials.create (
                getUserInfo ().getPassword ().isPresent ()
                ? Optional.of ( TsString.valueOf ( getUserInfo ().getPassword ().get () ) )
                : Optional.<TsString>absent (),
                TsString.valueOf ( getUserInfo ().getUserName ().or ( "" ) ) ) );
            
        // A properties map is attached only when there is at least one entry. Keys are built with
        // case- and type-insensitive sensitivity and values with case- and type-sensitive
        // sensitivity. For example, the entry "ssl" to "true" becomes one TsString pair.
        if ( ! properties.isEmpty () )
        {
            final TsImmutableMap.Builder<TsString, TsString> propertiesBuilder =
                TsImmutableMap.builder (
                    Sensitivity.CASE_AND_TYPE_INSENSITIVE, TsString.class,
                    Sensitivity.CASE_AND_TYPE_SENSITIVE, TsString.class );

            for ( final Map.Entry<String, String> property
                  : properties.entrySet () )
            {
                propertiesBuilder.put (
                    TsString.valueOf ( property.getKey () ),
                    TsString.valueOf ( property.getValue () ) );
            }
            
            builder.setProperties ( propertiesBuilder.build () );
        }

        return builder.build ();
    }

    @Override
    protected MoreObjects.ToStringHelper _toStringHelper ()
    {
        // Extends the base description with the driver class and URL, printing null for either one
        // when it is absent.
        return super._toStringHelper ()
            .add ( "driverClass", driverClass.orNull () )
            .add ( "url", url.orNull () );
    }

    private final Optional<String> driverClass;
    private final ImmutableMap<String, String> properties;
    private final Optional<String> url;
    
    /**
     * Shared by all JDBC sources and loaded once when the class initializes.
     */
    public static final ImageIcon ICON =
        Icons.getDatabaseImageIcon ( "jdbcDatabase.png" );
    
    private static final long serialVersionUID = -7963406792731011001L;
}

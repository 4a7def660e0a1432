/*
 * Identifies one database schema, optionally within a catalog, read from a JDBC metadata result
 * row. The dotted qualified identifier is built once in the constructor and drives the ordering
 * inherited from MetaData.
 */
package com.ixrevex.terascribe.model.data_source;

import static com.google.common.base.Preconditions.checkNotNull;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class SchemaMetaData extends MetaData<SchemaMetaData>
{
    public static SchemaMetaData read ( final ResultSet resultSet )
    throws SQLException
    {
        // A null catalog becomes an empty string, but a null schema reaches the constructor and
        // fails there with NullPointerException.
        final String tableCatalog = resultSet.getString ( "TABLE_CATALOG" );
        final String tableSchem = resultSet.getString ( "TABLE_SCHEM" );
        
        return new SchemaMetaData (
            tableCatalog != null ? tableCatalog : "", // catalog
            tableSchem ); // schema 
    }
    
    public SchemaMetaData (

        final String catalog,
        final String schema )
    {
        this.catalog = checkNotNull ( catalog );
        this.schema = checkNotNull ( schema );
        
        // For example, catalog "sales" and schema "dbo" give "sales.dbo", while an empty catalog
        // with "dbo" gives just "dbo", and schemas sort by these strings.
        final StringBuilder qualifiedIdentifierBuilder = new StringBuilder ();

        // Neither identifier may be null, but the catalog may be empty; an
        // empty catalog is left out of the qualified identifier.
        
        if ( ! catalog.isEmpty () )
        {
            qualifiedIdentifierBuilder.append ( catalog );
            qualifiedIdentifierBuilder.append ( '.' );
        }

        qualifiedIdentifierBuilder.append ( schema );

        qualifiedIdentifier = qualifiedIdentifierBuilder.toString ();
    }

    
    public String getCatalog ()
    {
        return catalog;
    }

    @Override
    public String getQualifiedIdentifier ()
    {
        return qualifiedIdentifier;
    }
    
    public String getSchema ()
    {
        return schema;
    }
    
    private final String catalog;
    private final String qualifiedIdentifier;
    private final String schema;
    
    private static final long serialVersionUID = -4383342255498521669L;
}

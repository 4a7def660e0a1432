/*
 * Captures one foreign-key column of a table, read from a JDBC metadata result row, together with
 * the table column it references. The static read method takes the named columns from the current
 * row. The private constructor checks them and builds a dotted identifier for the referenced
 * column once, which the getter then returns as stored. Equality compares all five stored parts,
 * while the hash uses only three of them.
 */
package com.ixrevex.terascribe.model.data_source;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Optional;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class ForeignKeyMetaData implements Serializable
{
    /**
     * Reads only the current row, so the caller must position the cursor first. Catalog and schema
     * may be null and become absent. A null foreign-key column, primary-key column or primary-key
     * table name fails with NullPointerException in the constructor.
     */
    public static ForeignKeyMetaData read ( final ResultSet resultSet )
    throws SQLException
    {
        return new ForeignKeyMetaData (
            resultSet.getString ( "FKCOLUMN_NAME" ), // fkColumnName
            Optional.fromNullable ( resultSet.getString ( "PKTABLE_CAT" ) ), // primaryKeyCatalog 
            resultSet.getString ( "PKCOLUMN_NAME" ), // primaryKeyColumnName
            Optional.fromNullable ( resultSet.getString ( "PKTABLE_SCHEM" ) ), // primaryKeySchema
            resultSet.getString ( "PKTABLE_NAME" ) ); // primaryKeyTableName
    }
    
    private ForeignKeyMetaData (
            
        final String columnName,
        final Optional<String> primaryKeyCatalog,
        final String primaryKeyColumnName,
        final Optional<String> primaryKeySchema,
        final String primaryKeyTableName )
    {
        this.columnName = checkNotNull ( columnName );
        this.primaryKeyCatalog = checkNotNull ( primaryKeyCatalog );
        this.primaryKeyColumnName = checkNotNull ( primaryKeyColumnName );
        this.primaryKeySchema = checkNotNull ( primaryKeySchema );
        this.primaryKeyTableName = checkNotNull ( primaryKeyTableName );

        // Builds catalog.schema.table.column, skipping a catalog or schema that is absent or
        // empty. For example, an absent catalog, schema "public", table "orders" and column "id"
        // give "public.orders.id".
        final StringBuilder primaryKeyQualifiedIdentifierBuilder = new StringBuilder ();

        if ( primaryKeyCatalog.isPresent () && ! primaryKeyCatalog.get ().isEmpty () )
        {
            primaryKeyQualifiedIdentifierBuilder.append ( primaryKeyCatalog.get () );
            primaryKeyQualifiedIdentifierBuilder.append ( '.' );
        }
        
        if ( primaryKeySchema.isPresent () && ! primaryKeySchema.get ().isEmpty () )
        {
            primaryKeyQualifiedIdentifierBuilder.append ( primaryKeySchema.get () );
            primaryKeyQualifiedIdentifierBuilder.append ( '.' );
        }
        
        primaryKeyQualifiedIdentifierBuilder.append ( primaryKeyTableName );
        primaryKeyQualifiedIdentifierBuilder.append ( '.' );
        primaryKeyQualifiedIdentifierBuilder.append ( primaryKeyColumnName );

        this.primaryKeyQualifiedIdentifier = primaryKeyQualifiedIdentifierBuilder.toString ();
    }

    @Override
    public boolean equals ( final Object obj )
    {
        if ( this == obj ) return true;
                
        if ( obj == null ) return false;
        
        if ( ! ( obj instanceof ForeignKeyMetaData ) )
            return false;
        
        final ForeignKeyMetaData other = (ForeignKeyMetaData) obj;
        
        if ( ! this.columnName.equals ( other.columnName ) )
            return false;
        
        // Each of the five checks must pass, and Optional equality treats two absent values as
        // equal.
        if ( ! this.primaryKeyCatalog.equals ( other.primaryKeyCatalog ) )
            return false;
        
        if ( ! this.primaryKeyColumnName.equals ( other.primaryKeyColumnName ) )
            return false;
        
        if ( ! this.primaryKeySchema.equals ( other.primaryKeySchema ) )
            return false;
        
        if ( ! this.primaryKeyTableName.equals ( other.primaryKeyTableName ) )
            return false;
        
        return true;
    }

    
    public String getColumnName ()
    {
        return columnName;
    }
    
    public Optional<String> getPrimaryKeyCatalog ()
    {
        return primaryKeyCatalog;
    }

    public String getPrimaryKeyColumnName ()
    {
        return primaryKeyColumnName;
    }
    
    public String getPrimaryKeyQualifiedIdentifier ()
    {
        return primaryKeyQualifiedIdentifier;
    }
    
    public Optional<String> getPrimaryKeySchema ()
    {
        return primaryKeySchema;
    }
    
    public String getPrimaryKeyTableName ()
    {
        return primaryKeyTableName;
    }

    /**
     * Hashes only the column name, the referenced column and the referenced table. Because equals
     * also compares these three, equal objects still get equal hashes, and rows that differ only
     * in catalog or schema share a hash.
     */
    @Override
    public int hashCode ()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + columnName.hashCode ();
        result = prime * result + primaryKeyColumnName.hashCode ();
        result = prime * result + primaryKeyTableName.hashCode ();
        return result;
    }

    private final String columnName;
    private final Optional<String> primaryKeyCatalog;
    private final String primaryKeyColumnName;
    /**
     * Derived in the constructor from the other fields and returned as is by
     * getPrimaryKeyQualifiedIdentifier.
     */
    private String primaryKeyQualifiedIdentifier;
    private final Optional<String> primaryKeySchema;
    private final String primaryKeyTableName;
    
    private static final long serialVersionUID = 8078238022703225237L;
}

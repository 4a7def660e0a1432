/*
 * Enumerates the standard JDBC column types, each paired with a LegacyDataType that supplies its
 * icon and legacy identifier, so a type found by JDBC code can still be shown and stored like a
 * legacy one. Lookup scans the constants by code, and on a miss it logs a warning and returns the
 * unknown type.
 */
package com.ixrevex.terascribe.model;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.ixrevex.terascribe.model.LegacyDataType.*;

import com.google.common.base.Optional;

import java.sql.Types;

import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("WeakerAccess")
enum JdbcDataType
    implements DataType
{
    /**
     * Each constant's name must equal a java.sql.Types field name holding the given code; the
     * constructor checks this by reflection, so a mismatched constant fails enum initialization.
     */
    BIGINT(Types.BIGINT, LONG),
    BINARY(Types.BINARY, BINY),
    BIT(Types.BIT, BOOL),
    BLOB(Types.BLOB, LegacyDataType.BLOB),
    BOOLEAN(Types.BOOLEAN, BOOL),
    CHAR(Types.CHAR, TEXT),
    CLOB(Types.CLOB, LegacyDataType.CLOB),
    DATE(Types.DATE, LegacyDataType.DATE),
    DECIMAL(Types.DECIMAL, DECI),
    DOUBLE(Types.DOUBLE, DOBL),
    FLOAT(Types.FLOAT, FLOA),
    INTEGER(Types.INTEGER, LONG),
    LONGNVARCHAR(Types.LONGNVARCHAR, VCHA),
    LONGVARBINARY(Types.LONGVARBINARY, VBIN),
    LONGVARCHAR(Types.LONGVARCHAR, VCHA),
    NCHAR(Types.NCHAR, TEXT),
    NCLOB(Types.NCLOB, LegacyDataType.CLOB),
    NUMERIC(Types.NUMERIC, DECI),
    NVARCHAR(Types.NVARCHAR, LegacyDataType.VCHA),
    REAL(Types.REAL, DOBL),
    ROWID(Types.ROWID, LegacyDataType.ROWI),
    SMALLINT(Types.SMALLINT, SHOR),
    TIME(Types.TIME, LegacyDataType.TIME),
    TIMESTAMP(Types.TIMESTAMP, TIMS),
    TINYINT(Types.TINYINT, SHOR),
    VARBINARY(Types.VARBINARY, VBIN),
    VARCHAR(Types.VARCHAR, VCHA);
    
    private final Optional<ImageIcon> icon;
    
    private final Optional<Integer> jdbcType;
    
    private final Optional<String> legacyIdentifier;
    
    private final static Logger logger = LoggerFactory.getLogger(JdbcDataType.class);
    
    /**
     * A linear scan over all constants; get() cannot fail because every constant stores a present
     * code. Types.REAL returns REAL, while a code not listed here, such as Types.ARRAY, returns
     * UnknownDataType.
     */
    public static DataType valueOfJdbcType(final int jdbcType)
    {
        for (final DataType dataType : values())
            if (dataType.getJdbcType().get() == jdbcType)
                return dataType;
            
        logger.warn("unknown JDBC type {}, returning UNKNOWN", jdbcType);
        
        return UnknownDataType.getInstance();
    }
    
    JdbcDataType(final int jdbcType, final LegacyDataType legacyDataType)
    {
        // Icon and legacy identifier come from the paired legacy constant while the JDBC code
        // stays its own, so INTEGER reports Types.INTEGER but the legacy identifier "long".
        icon = checkNotNull(legacyDataType.getIcon());
        
        try
        {
            // Reads the static Types field named like this constant (a null receiver is allowed
            // for a static field) and compares it with the passed code; any reflection failure is
            // rethrown as IllegalStateException.
            checkState(Types.class.getField(name()).getInt(null) == jdbcType);
        }
        catch (IllegalArgumentException | IllegalAccessException | NoSuchFieldException | SecurityException e)
        {
            throw new IllegalStateException(e);
        }
        
        this.jdbcType = Optional.of(jdbcType);
        
        legacyIdentifier = checkNotNull(legacyDataType.getLegacyIdentifier());
    }
    
    @Override
    public String getDescription()
    {
        return name();
    }
    
    @Override
    public Optional<ImageIcon> getIcon()
    {
        return icon;
    }
    
    @Override
    public Optional<Integer> getJdbcType()
    {
        return jdbcType;
    }
    
    @Override
    public Optional<String> getLegacyIdentifier()
    {
        return legacyIdentifier;
    }
    
    @Override
    public boolean isDateType()
    {
        // The code is always present for these constants, so this reduces to the shared date check
        // on it.
        return jdbcType.isPresent() ? DataType.isJdbcDataType(jdbcType.get()) : false;
    }
    
    @Override
    public boolean isNumberType()
    {
        return jdbcType.isPresent() ? DataType.isJdbcNumberType(jdbcType.get()) : false;
    }
}

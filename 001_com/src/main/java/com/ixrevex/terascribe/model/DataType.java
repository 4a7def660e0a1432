/*
 * Describes a column data type by display text, icon, optional java.sql.Types code and optional
 * legacy identifier. The static helpers classify a JDBC code as date or number, which the enums
 * use for isDateType and isNumberType. They also route lookups to JdbcDataType or LegacyDataType,
 * and both of those return the UnknownDataType singleton when nothing matches.
 */
package com.ixrevex.terascribe.model;

import com.google.common.base.Optional;

import java.sql.Types;

import javax.swing.ImageIcon;

public interface DataType
{
    String getDescription();
    
    Optional<ImageIcon> getIcon();
    
    Optional<Integer> getJdbcType();
    
    Optional<String> getLegacyIdentifier();
    
    boolean isDateType();
    
    boolean isNumberType();
    
    /**
     * True only for DATE, TIME and TIMESTAMP; the implementations use it as their date test.
     */
    static boolean isJdbcDataType(final int type)
    {
        switch (type)
        {
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
            return true;
        default:
            return false;
        }
    }
    
    static boolean isJdbcNumberType(final int type)
    {
        switch (type)
        {
        case Types.BIGINT:
        case Types.DECIMAL:
        case Types.DOUBLE:
        case Types.FLOAT:
        case Types.INTEGER:
        case Types.NUMERIC:
        case Types.ROWID:
        case Types.SMALLINT:
        case Types.TINYINT:
        case Types.BOOLEAN:
            return true;
        default:
            return false;
        }
    }
    
    static DataType valueOfJdbcType(final int jdbcType)
    {
        return JdbcDataType.valueOfJdbcType(jdbcType);
    }
    
    static DataType valueOfLegacyIdentifier(final String legacyIdentifier)
    {
        return LegacyDataType.valueOfLegacyIdentifier(legacyIdentifier);
    }
}

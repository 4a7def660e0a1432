/*
 * Enumerates the legacy data types, which are keyed by identifiers compared without regard to
 * case. Some carry a matching java.sql.Types code; those built from an identifier alone carry
 * none. The constructors validate the code and identifier and load each constant's icon from a PNG
 * named after its identifier, and valueOfLegacyIdentifier maps stored identifiers back to
 * constants.
 */
package com.ixrevex.terascribe.model;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.base.Optional;
import com.ixrevex.terascribe.Icons;

import java.sql.Types;

import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum LegacyDataType
    implements DataType
{
    BINY(Types.BINARY, "biny"),
    BLOB(Types.BLOB, "blob"),
    BOOL(Types.BOOLEAN, "bool"),
    CLOB(Types.CLOB, "clob"),
    /**
     * Identifier-only constants have no JDBC code, so isDateType and isNumberType are false for
     * them.
     */
    CUSTOM("!CST"), //$NON-NLS-1$
    DATE(Types.DATE, "date"),
    DECI(Types.DECIMAL, "deci"),
    DOCU("docu"), //$NON-NLS-1$
    DOBL(Types.DOUBLE, "dobl"),
    FLOA(Types.FLOAT, "floa"),
    ICON("ico "), //$NON-NLS-1$
    LBIN(Types.BINARY, "lbin"),
    LCHA(Types.CHAR, "lcha"),
    LONG(Types.INTEGER, "long"),
    MONE(Types.DECIMAL, "mone"),
    MOOV("moov"), //$NON-NLS-1$ 
    OBJ("obj "), //$NON-NLS-1$ 
    PICT("pict"), //$NON-NLS-1$ 
    ROWI(Types.ROWID, "rowi"),
    SHOR(Types.SMALLINT, "shor"),
    SND("snd "), //$NON-NLS-1$ 
    SEP("!SEP"), //$NON-NLS-1$ 
    VAR("!VAR"), //$NON-NLS-1$ 
    TEXT(Types.CHAR, "text"),
    TIME(Types.TIME, "time"),
    TIMS(Types.TIME, "tims"),
    UCHR(Types.CHAR, "uchr"),
    ULCH(Types.CHAR, "ulch"),
    UVCH(Types.VARBINARY, "uvch"),
    VBIN(Types.VARBINARY, "vbin"),
    VCHA(Types.VARBINARY, "vcha");
    
    private Optional<ImageIcon> icon;
    
    /**
     * Null or empty input returns UnknownDataType without logging; otherwise the first constant
     * whose identifier matches ignoring case wins, so "DATE" returns DATE. The match is otherwise
     * exact, so "ico" does not match ICON's identifier "ico ".
     */
    public static DataType valueOfLegacyIdentifier(final String legacyIdentifier)
    {
        if ((legacyIdentifier == null) || legacyIdentifier.isEmpty())
            return UnknownDataType.getInstance();
        
        for (final LegacyDataType value : values())
            if (value.getLegacyIdentifier().isPresent() &&
                value.getLegacyIdentifier().get().equalsIgnoreCase(legacyIdentifier))
                return value;
            
        logger.warn("unknown legacy data type '{}', returning UNKNOWN", legacyIdentifier);
        
        return UnknownDataType.getInstance();
    }
    
    private final Optional<Integer> jdbcType;
    
    private final Optional<String> legacyIdentifier;
    
    private final static Logger logger = LoggerFactory.getLogger(LegacyDataType.class);
    
    /**
     * Used by constants that have a JDBC code; it wraps both values and delegates to the Optional
     * constructor.
     */
    LegacyDataType(final int jdbcType, final String legacyIdentifier)
    {
        this(Optional.of(jdbcType), Optional.of(legacyIdentifier));
    }
    
    LegacyDataType(final Optional<Integer> jdbcType, final Optional<String> legacyIdentifier)
    {
        // A present code must not be 0, which is Types.NULL.
        if (jdbcType.isPresent())
            checkState(jdbcType.get() != 0);
        
        this.jdbcType = checkNotNull(jdbcType);
        
        this.legacyIdentifier = checkNotNull(legacyIdentifier);
        
        if (legacyIdentifier.isPresent())
        {
            // Every identifier must be exactly four characters, padding included, and it is also
            // the failure message. The icon file name is the identifier plus ".png", so an
            // identifier ending in a space yields a name with a space before the extension.
            checkState(legacyIdentifier.get().length() == 4, legacyIdentifier.get());
            icon = Optional.of(Icons.getDatabaseImageIcon(legacyIdentifier.get() + ".png")); //$NON-NLS-1$
        }
        else
            icon = Optional.absent();
    }
    
    /**
     * Used by constants without a JDBC code.
     */
    LegacyDataType(final String legacyIdentifier)
    {
        this(Optional.absent(), Optional.of(legacyIdentifier));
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
        return jdbcType.isPresent() ? DataType.isJdbcDataType(jdbcType.get()) : false;
    }
    
    @Override
    public boolean isNumberType()
    {
        return jdbcType.isPresent() ? DataType.isJdbcNumberType(jdbcType.get()) : false;
    }
}

/*
 * Provides the single stateless fallback that both lookups return when a code or identifier is not
 * recognised; it has no code, identifier or icon and is neither a date nor a number type.
 */
package com.ixrevex.terascribe.model;

import com.google.common.base.Optional;

import javax.swing.ImageIcon;

public final class UnknownDataType
    implements DataType
{
    public static UnknownDataType getInstance()
    {
        return instance;
    }
    
    private UnknownDataType()
    {
    }
    
    @Override
    public String getDescription()
    {
        return "unknown";
    }
    
    @Override
    public Optional<ImageIcon> getIcon()
    {
        return Optional.absent();
    }
    
    @Override
    public Optional<Integer> getJdbcType()
    {
        return Optional.absent();
    }
    
    @Override
    public Optional<String> getLegacyIdentifier()
    {
        return Optional.absent();
    }
    
    @Override
    public boolean isDateType()
    {
        return false;
    }
    
    @Override
    public boolean isNumberType()
    {
        return false;
    }
    
    /**
     * Created once at class initialization, and the private constructor keeps it the only
     * instance, so callers can compare against getInstance() by reference.
     */
    private final static UnknownDataType instance = new UnknownDataType();
}

package com.ixrevex.core.lang.tcf;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsSingleOverloadCallable;
import com.ixrevex.core.util.logging.TsLogLevel;

import org.slf4j.Marker;

/**
 * A unbound TCF method.
 * 
 */
public class TsMethod extends TsSingleOverloadCallable<TsMethodOverload>
{
    /**
     * Constructs a method.
     * 
     * @param class_
     *            the class of the method
     * @param name
     *            the name of the method
     * @param overload
     *            the implementation of the method
     */
    public TsMethod(final TsClass class_, final TsString name, final TsMethodOverload overload)
    {
        this.class_ = Preconditions.checkNotNull(class_);
        // The name must not be blank.
        this.name = com.ixrevex.core.util.Preconditions.checkNotBlank(name);
        this.overload = Preconditions.checkNotNull(overload);
        
        // Registers itself with its class, so passing this instance to a TsClass has side effects
        // even before any binding.
        class_.addMethod(this);
    }
    
    /**
     * Each call creates a new bound method; nothing is cached here.
     */
    public TsBoundMethod bind(final TsInstance instance)
    {
        return new TsBoundMethod(instance, this);
    }
    
    public TsClass getClass_()
    {
        return Preconditions.checkNotNull(class_);
    }
    
    /**
     * Gets the name of the method.
     * 
     * @return the name of the method
     */
    public TsString getName()
    {
        return name;
    }
    
    @Override
    public TsMethodOverload getOverload()
    {
        return overload;
    }
    
    @Override
    public String toLoggableString(final TsLogLevel level, final Marker marker)
    {
        return this.name.toLoggableString(level, marker);
    }
    
    @Override
    public String toString()
    {
        // FIXME into StringUtils
        return MoreObjects.toStringHelper(this).add("name", this.name.asString()).toString();
    }
    
    private final TsClass class_;
    private final TsString name;
    private final TsMethodOverload overload;
}

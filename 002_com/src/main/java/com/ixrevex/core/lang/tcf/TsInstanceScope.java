/*
 * Runs code inside an instance's member scope. The scope is built on the instance's scope store
 * and reports the instance's configuration, and evaluating it hands the stored code to the
 * interpreter.
 */
package com.ixrevex.core.lang.tcf;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.configuration.TsAllScopeMutableConfiguration;
import com.ixrevex.core.interpreter.configuration.TsOptionalConfiguration;
import com.ixrevex.core.interpreter.scope.TsNamedMutableScope;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

/**
 * An instance of this class represents an instance scope.
 * 
 */
public final class TsInstanceScope extends TsNamedMutableScope
{
    /**
     * Package-private. It uses the instance's own store and configuration objects as passed, and
     * it rejects a null code or instance.
     */
    TsInstanceScope(final TsObject code, final TsInstance instance)
    {
        super(TsInstanceScope.ALIASES, instance.getScopeStore());
        this.code = Preconditions.checkNotNull(code);
        this.configuration = Optional.of(instance.getConfiguration());
        this.instance = Preconditions.checkNotNull(instance);
    }
    
    /**
     * Gets the code which is / to be executed within this scope.
     * 
     * @return the code
     */
    public TsObject getCode()
    {
        return this.code;
    }
    
    @Override
    public Optional<? extends TsOptionalConfiguration> getConfiguration()
    {
        return this.configuration;
    }
    
    /**
     * Gets the instance of this scope.
     * 
     * @return the instance
     */
    public TsInstance getInstance()
    {
        return this.instance;
    }
    
    @Override
    protected TsResults _eval(final TsInterpreter interpreter)
    {
        // Returns the interpreter's results for the stored code unchanged.
        return interpreter.eval(code);
    }
    
    @Override
    protected MoreObjects.ToStringHelper _toStringHelper()
    {
        return super._toStringHelper().add("instance", this.instance);
    }
    
    private final TsObject code;
    private final Optional<TsAllScopeMutableConfiguration> configuration;
    private final TsInstance instance;
    
    /**
     * The two names this scope answers to: "instance" and TsString.EMPTY.
     */
    public static final ImmutableSet<TsString> ALIASES =
        ImmutableSet.of(TsString.valueOf("instance"), TsString.EMPTY);
}

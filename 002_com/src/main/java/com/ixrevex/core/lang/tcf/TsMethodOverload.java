package com.ixrevex.core.lang.tcf;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.call.CallState;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsOverload;
import com.ixrevex.core.lang.call.TsReturnType;

/**
 * TCF method overload.
 * 
 */
public final class TsMethodOverload extends TsOverload
{
    /**
     * Constructs a TCF method overload.
     * 
     * @param formalParameters
     *            the formal parameters of this overload
     * @param code
     *            the code of this overload
     * @param returnType
     *            the return type of this overload
     */
    public TsMethodOverload(
        final ImmutableList<TsFormalParameter<?>> formalParameters,
        final TsBlock code,
        final TsReturnType returnType)
    {
        // All three arguments are required; null fails immediately rather than at call time.
        this.block = Preconditions.checkNotNull(code);
        this.formalParameters = Preconditions.checkNotNull(formalParameters);
        this.returnType = Preconditions.checkNotNull(returnType);
    }
    
    /**
     * Calling this directly always throws, so running method code has to go through getBlock
     * instead.
     */
    @Override
    public TsResults _call(
        final CallState state,
        final ImmutableList<TsObject> actualParameterValues)
    {
        throw new UnsupportedOperationException();
    }
    
    /**
     * The code of this method overload.
     * 
     * @return the code
     */
    public TsBlock getBlock()
    {
        return this.block;
    }
    
    @Override
    public ImmutableList<TsFormalParameter<?>> getFormalParameters()
    {
        return this.formalParameters;
    }
    
    @Override
    public TsReturnType getReturnType()
    {
        return this.returnType;
    }
    
    private final TsBlock block;
    private final ImmutableList<TsFormalParameter<?>> formalParameters;
    private final TsReturnType returnType;
}

/*
 * Builds a TsLoadingCache from a script-supplied loader callable, with the key type, value type
 * and size bound taken from optional keyword arguments. call fills in the defaults, then
 * __matchLoader examines the loader's overloads in order. It picks the first overload whose return
 * type fits the value type and that takes exactly one parameter accepting the key type. That
 * overload must also match a positional argument made by converting TsZero to the key type. If no
 * overload qualifies, the rejection message from the last overload examined is thrown. The chosen
 * match, the loader and both types are then handed to the cache together.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.converter.ObjectConverter;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsZero;
import com.ixrevex.core.lang.call.NopParameterMatchConsumer;
import com.ixrevex.core.lang.call.OverloadMatch;
import com.ixrevex.core.lang.call.OverloadMatcher;
import com.ixrevex.core.lang.call.TsCallable;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsMultiOverloadCallable;
import com.ixrevex.core.lang.call.TsOverload;
import com.ixrevex.core.lang.call.TsPositionalActualParameter;
import com.ixrevex.core.lang.call.TsSingleOverloadCallable;
import com.ixrevex.core.lang.call.TsSingleReturnType;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.core.util.logging.TsLogger;
import com.ixrevex.stl.StlLogMarkers;
import com.ixrevex.stl.util.TsLoadingCache;

import javax.annotation.Nullable;

/**
 * Native tag whose logger and log marker come from the LOADINGCACHE marker passed to the
 * superclass.
 */
final class LoadingCache
        extends
            TsNativeMethodTag
{
    
    LoadingCache()
    {
        
        super(StlLogMarkers.LOADINGCACHE);
    }
    
    /**
     * Keyword-only arguments default to key type STRING, value type ANY and a bound of
     * MAX_SIZE_DEFAULT entries. The loader is matched before the cache is built, so a loader that
     * does not fit fails at construction rather than on the first lookup.
     */
    public final TsLoadingCache<TsObject, TsObject> call(
            final TsInterpreter interpreter,
            final TsCallable loader,
            @KeywordOnly @Nullable
            final TsString keyType,
            @KeywordOnly @Nullable
            final TsText maxSize,
            @KeywordOnly @Nullable
            final TsString type)
    {
        
        TypeAttribute keyType_ = keyType != null ? TypeAttribute.valueOf(interpreter.getRegistries(), keyType)
                : TypeAttribute.STRING;
            
        // maxSize arrives as text, is parsed through TsNumber and is then reduced to a long by
        // longValue; for example "250" gives 250.
        long maxSize_ = maxSize != null ? TsNumber.valueOf(maxSize).longValue() : LoadingCache.MAX_SIZE_DEFAULT;
        
        // Negative sizes fall back to the default, so "-5" yields 1000 rather than an error; zero
        // is kept and later means unbounded.
        if (maxSize_ < 0L) {
            
            maxSize_ = LoadingCache.MAX_SIZE_DEFAULT;
        }
        
        final TypeAttribute valueType = type != null ? TypeAttribute.valueOf(interpreter.getRegistries(), type)
                : TypeAttribute.ANY;
        
        final OverloadMatch match = this.__matchLoader(interpreter, keyType_, loader, valueType);
        
        // a maximum size of 0 means the cache is unbounded
        return new TsLoadingCache<>(
                keyType_.getClass_(),
                loader,
                match,
                maxSize_ != 0L ? Optional.of(maxSize_) : Optional.absent(),
                valueType.getClass_());
    }
    
    private OverloadMatch __matchLoader(
            final TsInterpreter interpreter,
            final TypeAttribute keyType,
            final TsCallable loader,
            final TypeAttribute valueType)
    {
        
        // Zero converted to the key type serves as a sample key, so the overload matcher can test
        // the loader against a real argument of that type without any user-supplied key.
        final TsObject keyZero = (TsObject) ObjectConverter.convert(interpreter, TsZero.getInstance(), keyType.getClass_());
        
        final ImmutableList<? extends TsOverload> loaderOverloads;
        
        // Only multi-overload and single-overload callables expose their overloads; any other
        // callable kind is rejected with UnsupportedOperationException.
        if (loader instanceof TsMultiOverloadCallable) {
            
            loaderOverloads = ((TsMultiOverloadCallable) loader).getOverloads();
            
        } else if (loader instanceof TsSingleOverloadCallable) {
            
            loaderOverloads = ImmutableList.of(((TsSingleOverloadCallable) loader).getOverload());
            
        } else {
            
            throw new UnsupportedOperationException();
        }
        
        // With no overloads the loop would never set a message, so an empty list is rejected here
        // as an illegal state instead of throwing a TsIllegalArgumentException with a null
        // message.
        Preconditions.checkState(!loaderOverloads.isEmpty());
        
        final TsLogger logger = this._getLogger(interpreter);
        
        final boolean loggerDebugEnabled = logger.isDebugEnabled(this._getLogMarker());
        
        // Each rejection overwrites this, so the final exception reports only why the last
        // overload examined failed, not the earlier ones.
        String loaderOverloadMismatchMessage = null;
        
        for (final TsOverload loaderOverload : loaderOverloads) {
            
            if (!(loaderOverload.getReturnType() instanceof TsSingleReturnType)) {
                
                loaderOverloadMismatchMessage = "loader overload does not have single return type";
                
                continue;
            }
            
            final Class<? extends TsObject> returnType = ((TsSingleReturnType) loaderOverload.getReturnType()).getType();
            
            // The return type must be the value type's class or a subtype, so whatever the loader
            // returns can be stored as the declared value type.
            if (!valueType.getClass_().isAssignableFrom(returnType)) {
                
                loaderOverloadMismatchMessage = String
                        .format("loader overload has different return type than TYPE= (expected %s, actual %s)",
                                valueType.getClass_().getCanonicalName(),
                                returnType.getCanonicalName());
                
                continue;
            }
            
            if (loaderOverload.getFormalParameters().size() != 1) {
                
                loaderOverloadMismatchMessage = String
                        .format(
                                "loader overload has wrong number of formal parameters (expected 1, actual %d)",
                                loaderOverload.getFormalParameters().size());
                
                continue;
            }
            
            final TsFormalParameter<?> formalParameter = loaderOverload.getFormalParameters().get(0);
            
            // The check runs in the opposite direction to the return check: the parameter must
            // accept the key class, so it must be the key type or a supertype of it.
            if (!formalParameter.getType().isAssignableFrom(keyType.getClass_())) {
                
                loaderOverloadMismatchMessage = String
                        .format(
                                "loader overload has different formal parameter type than KEYTYPE= (expected %s, actual %s)",
                                keyType.getClass_().getCanonicalName(),
                                formalParameter.getType().getCanonicalName());
                
                continue;
            }
            
            final OverloadMatcher overloadMatcher = new OverloadMatcher(
                    loader,
                    NopParameterMatchConsumer.getInstance(),
                    logger,
                    loggerDebugEnabled,
                    this._getLogMarker(),
                    loaderOverload);
            
            // The cheap structural checks run first and the full matcher last; the first overload
            // that accepts the zero key wins, so overload order decides between several
            // candidates.
            if (overloadMatcher
                    .matchAll(ImmutableList.of(new TsPositionalActualParameter(keyZero)))) {
                
                return overloadMatcher.getMatch();
            }
            
            loaderOverloadMismatchMessage = overloadMatcher.getMismatch().getMessage();
        }
        
        throw new TsIllegalArgumentException(loaderOverloadMismatchMessage);
    }
    
    /**
     * Used when MAXSIZE= is absent or negative.
     */
    private static final long MAX_SIZE_DEFAULT = 1000L;
}

/*
 * Supplies the type name and type information for one wrapped TsObject, computing each on first
 * request and caching it on the instance. The name comes from the running interpreter's alias
 * registry, and falls back to the class's canonical name when no alias is registered.
 */
package com.ixrevex.core.lang;

import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;

import javax.annotation.Nullable;

public class TsObjectProperties<TsObjectT extends TsObject> extends
        TsAbstractProperties {

    private final TsObjectT object;

    /**
     * Reads the alias registry of the currently running interpreter, so it needs a running
     * instance. The first matching alias the registry finds is used.
     */
    protected static final TsString _getTypeAlias(final Class<? extends TsObject> class_) {
        final TsString typeAlias = TsInterpreter.getRunningInstance().get().getRegistries().getTsObjectTypeAliasRegistry().getAliasByType(class_).orNull();
        if (null != typeAlias) {
            return typeAlias;
        }
        return TsString.valueOf(class_.getCanonicalName());
    }

    protected static final TsString _getTypeAlias(final TsObject object) {
        return TsObjectProperties._getTypeAlias(object.getClass());
    }

    protected static final TsTypeProperties _getTypeInfo(final Class<? extends TsObject> class_) {
        return new TsTypeProperties(class_);
    }

    protected static final TsTypeProperties _getTypeInfo(final TsObject object) {
        return TsObjectProperties._getTypeInfo(object.getClass());
    }

    public TsObjectProperties(final TsObjectT object) {
        this.object = Preconditions.checkNotNull(object);
    }

    /**
     * Synchronized so that concurrent callers share one cached value; a null field means the value
     * has not been computed yet.
     */
    public synchronized TsString getType() {
        if (null == this.type) {
            this.type = TsObjectProperties._getTypeAlias(this.object);
        }
        return this.type;
    }

    public synchronized TsTypeProperties getTypeInfo() {
        if (null == this.typeInfo) {
            this.typeInfo = TsObjectProperties._getTypeInfo(this.object);
        }
        return this.typeInfo;
    }

    protected final TsObjectT _getObject() {
        return this.object;
    }

    @Nullable
    private TsString type = null;

    @Nullable
    private TsTypeProperties typeInfo = null;

}

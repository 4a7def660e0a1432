/*
 * Exposes a container's key and value types and sensitivities to script code. Type aliases and
 * type properties are computed once and cached, while sensitivities are read fresh on each call.
 */
package com.ixrevex.core.util;

import com.ixrevex.core.lang.TsObjectProperties;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsTypeProperties;

import javax.annotation.Nullable;

public abstract class TsContainerProperties<TsContainerT extends TsContainer<?, ?>>
	extends TsObjectProperties<TsContainerT>
{
	public TsContainerProperties(final TsContainerT container) {
		super(container);
	}


    /**
     * Returns the enum constant name, such as CASE_AND_TYPE_SENSITIVE, not the friendly name CASE.
     * It caches nothing, so it needs no synchronization.
     */
    public final TsString getKeySensitivity() {
        return TsString.valueOf(_getObject().keySensitivity().name());
    }

    /**
     * Synchronized so that concurrent first calls fill the cache only once. The cache holds only
     * while the container's key type does not change.
     */
    public final synchronized TsString getKeyType() {
        if (keyType == null) {
            keyType = _getTypeAlias(_getObject().keyType());
        }
        return keyType;
    }

    public final synchronized TsTypeProperties getKeyTypeInfo() {
        if (keyTypeInfo == null) {
            keyTypeInfo = _getTypeInfo(_getObject().keyType());
        }
        return keyTypeInfo;
    }

    public final TsString getValueSensitivity() {
        return TsString.valueOf(_getObject().valueSensitivity().name());
    }

    public final synchronized TsString getValueType() {
        if (valueType == null) {
            valueType = _getTypeAlias(_getObject().valueType());
        }
        return valueType;
    }

    public final synchronized TsTypeProperties getValueTypeInfo() {
        if (valueTypeInfo == null) {
            valueTypeInfo = _getTypeInfo(_getObject().valueType());
        }
        return valueTypeInfo;
    }

    /**
     * Null means not yet computed; each field is filled by its own getter.
     */
    private @Nullable TsString keyType = null;
    private @Nullable TsTypeProperties keyTypeInfo = null;
    private @Nullable TsString valueType = null;
    private @Nullable TsTypeProperties valueTypeInfo = null;
}

// vim:ts=4:sts=4:sw=4:et:wrap:ai:fileencoding=utf-8:

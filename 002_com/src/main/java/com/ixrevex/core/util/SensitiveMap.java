/*
 * Map form of the keyed container, with at most one value per key; lookups and removals accept any
 * TsObject key and return null when nothing is stored.
 */
package com.ixrevex.core.util;

import com.ixrevex.core.lang.TsObject;

import javax.annotation.Nullable;

interface SensitiveMap<KeyTsObjectT extends TsObject, ValueTsObjectT extends TsObject> extends
        SensitiveContainer<KeyTsObjectT, ValueTsObjectT> {
    @Nullable
    ValueTsObjectT get(TsObject key);

    /**
     * Returns the value previously stored under the key, or null when there was none.
     */
    @Nullable
    ValueTsObjectT put(KeyTsObjectT key, ValueTsObjectT value);

    @Nullable
    ValueTsObjectT remove(TsObject key);

    @Override
    SensitiveMap<KeyTsObjectT, ValueTsObjectT> shallowCopy();
}

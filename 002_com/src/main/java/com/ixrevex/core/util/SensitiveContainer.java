/*
 * Operations shared by keyed containers that hold TsObject keys and values, each reporting
 * separate sensitivities for keys and values and able to make a shallow copy.
 */
package com.ixrevex.core.util;

import com.ixrevex.core.lang.TsObject;

import java.util.Map;

interface SensitiveContainer<KeyTsObjectT extends TsObject, ValueTsObjectT extends TsObject> {
    void clear();

    boolean containsKey(final KeyTsObjectT key);

    Iterable<? extends Map.Entry<KeyTsObjectT, ValueTsObjectT>> entries();

    boolean isEmpty();

    Iterable<KeyTsObjectT> keys();

    Sensitivity keySensitivity();

    /**
     * Implementations narrow the return type, as the map variant does, so callers keep the
     * concrete container kind.
     */
    SensitiveContainer<KeyTsObjectT, ValueTsObjectT> shallowCopy();

    int size();

    Iterable<ValueTsObjectT> values();

    Sensitivity valueSensitivity();
}

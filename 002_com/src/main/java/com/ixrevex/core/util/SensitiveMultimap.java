/*
 * Declares a multimap from TsObject keys to collections of values, where get and removeAll accept
 * any TsObject key but put requires the typed key and value.
 */
package com.ixrevex.core.util;

import com.ixrevex.core.lang.TsObject;

import java.util.Collection;
import java.util.Map;

interface SensitiveMultimap<KeyTsObjectT extends TsObject, ValueTsObjectT extends TsObject> extends SensitiveContainer<KeyTsObjectT, ValueTsObjectT> {

    Collection<ValueTsObjectT> get(TsObject key);
    boolean put(KeyTsObjectT key, ValueTsObjectT value);
    Collection<ValueTsObjectT> removeAll(TsObject key);
    @Override
    SensitiveMultimap<KeyTsObjectT, ValueTsObjectT> shallowCopy();
    Map<KeyTsObjectT, Collection<ValueTsObjectT>> toMap();
}

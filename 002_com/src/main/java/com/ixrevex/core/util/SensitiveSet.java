/*
 * Abstract base for sets of TsObject elements that are also sensitive collections, with
 * shallowCopy narrowed to return another SensitiveSet.
 */
package com.ixrevex.core.util;

import com.ixrevex.core.lang.TsObject;

import java.util.Set;

abstract class SensitiveSet<TsObjectT extends TsObject> extends SensitiveCollection<TsObjectT> implements Set<TsObjectT> {
    @Override
    public abstract SensitiveSet<TsObjectT> shallowCopy();
}

// vim:ts=4:sts=4:sw=4:et:wrap:ai:fileencoding=utf-8:

package com.ixrevex.core.util;

import com.ixrevex.core.lang.TsObject;

/**
 * Interface implemented by {@code TsList}s with no inherent ordering of elements and access not
 * based on indices.
 */
public interface TsUnorderedList<TsObjectT extends TsObject> extends TsList<TsObjectT> {

    /**
     * Narrows the return type so a deep copy stays an unordered list.
     */
    @Override
    public TsUnorderedList<TsObjectT> deepCopy();

    /**
     * Narrows the return type to unordered-list properties.
     */
    @Override
    public TsUnorderedListProperties<TsObjectT, ?> properties();

}

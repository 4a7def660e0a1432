/*
 * Declares an archivable mutable collection with peek and pop, with deepCopy and copyOnAssignment
 * narrowed to return deques.
 */
package com.ixrevex.core.util;

import com.ixrevex.core.lang.Archivable;
import com.ixrevex.core.lang.TsObject;

public interface TsDeque<TsObjectT extends TsObject> extends
    Archivable,
    TsMutableCollection<TsObjectT>
{
    @Override
    TsDeque<TsObjectT> deepCopy();

    TsObjectT peek();

    TsObjectT pop();

    @Override
    TsDeque<TsObjectT> copyOnAssignment();
}

// vim:ts=4:sts=4:sw=4:et:wrap:ai:fileencoding=utf-8:

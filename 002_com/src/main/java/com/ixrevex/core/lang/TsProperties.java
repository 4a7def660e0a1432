/*
 * An immutable container from TsString keys to TsObject values, narrowing both copy methods to
 * return TsProperties.
 */
package com.ixrevex.core.lang;

import com.ixrevex.core.util.TsContainer;

public interface TsProperties
        extends TsContainer<TsString, TsObject>, TsImmutableObject<TsProperties> {

    @Override
    public TsProperties copyOnAssignment();

    @Override
    public TsProperties deepCopy();

}

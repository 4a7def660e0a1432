/*
 * Pairs a functional form and a procedural form of one tag. Both are checked for null at
 * construction and fixed afterwards, and callers read either form through the final getters.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Preconditions;

public abstract class DualParadigmTag {

    protected DualParadigmTag( final TsFunctionalTag functionalTag, final TsProceduralTag proceduralTag )
    {
        this.functionalTag = Preconditions.checkNotNull( functionalTag );
        this.proceduralTag = Preconditions.checkNotNull( proceduralTag );
    }

    public final TsFunctionalTag getFunctionalTag()
    {
        return functionalTag;
    }

    public final TsProceduralTag getProceduralTag()
    {
        return proceduralTag;
    }

    private final TsFunctionalTag functionalTag;
    private final TsProceduralTag proceduralTag;

}

package com.ixrevex.stl.tag;

/**
 * Marker for procedural tags that are used without a suffix.
 */
public interface TsUnsuffixedProceduralTag extends TsProceduralTag {
}

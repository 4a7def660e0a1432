/*
 * Marker subtype of TsProceduralTag, declaring no members of its own.
 */
package com.ixrevex.stl.tag;

public interface TsSuffixedProceduralTag extends TsProceduralTag {
}

package com.ixrevex.stl.tag;

import com.ixrevex.core.lang.tml.TsTag;

/**
 * Marker for tags with <B>procedural</B> semantics: the tag updates an existing variable in place.
 */
public interface TsProceduralTag extends TsTag {
}

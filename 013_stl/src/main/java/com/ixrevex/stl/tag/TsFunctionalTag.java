package com.ixrevex.stl.tag;

import com.ixrevex.core.lang.tml.TsTag;

/**
 * Marker for tags with <B>functional</B> semantics: the tag returns its result.
 */
public interface TsFunctionalTag extends TsTag {
}

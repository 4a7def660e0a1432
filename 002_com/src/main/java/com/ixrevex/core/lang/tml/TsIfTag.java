package com.ixrevex.core.lang.tml;

/**
 * Marker type for if tags; it adds no members to TsTag.
 */
public interface TsIfTag extends TsTag {

}

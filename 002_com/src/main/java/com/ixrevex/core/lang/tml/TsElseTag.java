package com.ixrevex.core.lang.tml;

/**
 * Marker interface that adds no members to TsTag, so else tags can be told apart by type.
 */
public interface TsElseTag extends TsTag {

}

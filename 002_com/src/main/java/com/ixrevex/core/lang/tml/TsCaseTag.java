package com.ixrevex.core.lang.tml;

/**
 * Marker interface that adds no members to TsTag, so case tags can be told apart by type.
 */
public interface TsCaseTag extends TsTag {

}

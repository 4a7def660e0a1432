package com.ixrevex.core.sql.construct;

import com.ixrevex.core.sql.generator.SqlConstruct;

/**
 * Element type held by the select sublist list node, declaring no members.
 */
public interface SqlSelectSublist extends SqlConstruct {

}

package com.ixrevex.core.sql.construct;

import com.ixrevex.core.sql.generator.SqlConstruct;

/**
 * Marker type for select lists with no members; the select sublist list node implements it.
 */
public interface SqlSelectList extends SqlConstruct {

}

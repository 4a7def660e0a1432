/*
 * Marker type for sign nodes; the plus sign node implements it.
 */
package com.ixrevex.core.sql.construct;

import com.ixrevex.core.sql.generator.SqlConstruct;

public interface SqlSign extends SqlConstruct {

}

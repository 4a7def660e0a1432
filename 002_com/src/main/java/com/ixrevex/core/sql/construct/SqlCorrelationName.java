/*
 * Marks text constructs that act as correlation names, adding no members.
 */
package com.ixrevex.core.sql.construct;

import com.ixrevex.core.sql.generator.SqlTextConstruct;

public interface SqlCorrelationName
                extends SqlTextConstruct
{
}

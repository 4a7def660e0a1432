package com.ixrevex.core.sql.construct;

import com.ixrevex.core.sql.generator.SqlConstruct;

/**
 * <p>This interface represents the <code>set function type</code> element.</p>
 */
public interface SqlSetFunctionType extends SqlConstruct {
}

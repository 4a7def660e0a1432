package com.ixrevex.core.sql.construct;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.sql.generator.SqlConstructList;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

/**
 * "(columnName1, columnName2, ..., columnNameN)" component of an INSERT statement.
 *
 */
public final class SqlColumnNameList
        extends SqlConstructList<SqlColumnName> implements SqlInsertColumnList {

    /**
     * @param constructList List of columns to insert to.
     * @throws NullPointerException when {@code constructList} is {@code null}.
     */
    public SqlColumnNameList(
            final ImmutableList<SqlColumnName> constructList) {
        // The column order follows the list, which sets the order of the inserted values.
        super(constructList);
    }

    @Override
    public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
        return visitor.visitColumnNameList(this);
    }

}

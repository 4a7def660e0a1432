/*
 * List node of row value expressions whose storage and list handling live in the construct list
 * base; accept routes to the visitor's row-value-expression-list method.
 */
package com.ixrevex.core.sql.construct;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.sql.generator.SqlConstructList;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

public final class SqlRowValueExpressionList extends SqlConstructList<SqlRowValueExpression> {

    public SqlRowValueExpressionList(final ImmutableList<SqlRowValueExpression> rowValueExpressionList) {
        super(rowValueExpressionList);
    }

    public SqlRowValueExpressionList(final SqlRowValueExpression... rowValueExpressions) {
        // ImmutableList.copyOf copies the varargs array and throws NullPointerException on any
        // null element.
        this(ImmutableList.copyOf(rowValueExpressions));
    }

    @Override
    public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
        return visitor.visitRowValueExpressionList(this);
    }

}

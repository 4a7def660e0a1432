/*
 * Wraps an immutable list of contextually typed row value expressions as a single construct, so
 * that a visitor can handle the whole list in one call.
 */
package com.ixrevex.core.sql.construct;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.sql.generator.SqlConstructList;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

public final class SqlContextuallyTypedRowValueExpressionList
        extends SqlConstructList<SqlContextuallyTypedRowValueExpression> {
    /**
     * The ImmutableList parameter type means the wrapped elements cannot change after
     * construction.
     */
    public SqlContextuallyTypedRowValueExpressionList(
            final ImmutableList<SqlContextuallyTypedRowValueExpression> constructList) {
        super( constructList );
    }

    @Override
    public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
        return visitor.visitContextuallyTypedRowValueExpressionList( this );
    }
}

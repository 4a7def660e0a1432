/*
 * List of set clauses whose storage lives in the construct list base; accept routes to the
 * visitor's set-clause-list method.
 */
package com.ixrevex.core.sql.construct;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.sql.generator.SqlConstructList;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

/**
 * <p>This construct implements the {@code set clause list} element.</p>
 */
public final class SqlSetClauseList extends SqlConstructList<SqlSetClause> {

    /**
     * Only an ImmutableList is accepted here; unlike the other list nodes there is no varargs or
     * CstNode constructor.
     */
    public SqlSetClauseList(final ImmutableList<SqlSetClause> constructList) {
        super(constructList);
    }

    @Override
    public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
        return visitor.visitSetClauseList(this);
    }

}

/*
 * Wraps the search condition of a WHERE clause in an immutable node that visitors reach through
 * visitWhereClause.
 */
package com.ixrevex.core.sql.construct;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.MoreObjects.ToStringHelper;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

/**
 * Class representing SQL Where Clause.
 * ⟨where clause⟩ ::= WHERE ⟨search condition⟩
 */
public final class SqlWhereClause extends SqlAbstractConstruct {
    private final SqlSearchCondition searchCondition;

    /**
     * The condition is required, and a null throws NullPointerException. An absent WHERE is
     * expressed by an absent Optional in the enclosing node rather than by this class.
     */
    public SqlWhereClause(final SqlSearchCondition searchCondition) {
        this.searchCondition = checkNotNull(searchCondition);
    }

    @Override
    public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
        return visitor.visitWhereClause(this);
    }

    public SqlSearchCondition getSearchCondition() {
        return searchCondition;
    }

    @Override
    protected ToStringHelper _toStringHelper() {
        return super._toStringHelper()
                .add("searchCondition", searchCondition);
    }
}

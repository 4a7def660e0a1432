/*
 * Models an UPDATE statement with a target table, its SET list and an optional WHERE condition as
 * an immutable node. The two convenience constructors feed the Optional-taking constructor, which
 * null-checks all three parts. Visitors reach the parts through the getters after
 * visitUpdateStatementSearched.
 */
package com.ixrevex.core.sql.construct;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.MoreObjects.ToStringHelper;
import com.google.common.base.Optional;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

/**
 * Class representing SQL Searched UPDATE Statement.
 * ⟨searched update statement⟩ ::=
 *      UPDATE ⟨target table⟩
 *      SET ⟨set clause list⟩
 *      [ WHERE ⟨search condition⟩ ]
 */
public final class SqlUpdateStatementSearched extends SqlAbstractConstruct {
    /**
     * The wildcard lets a caller pass an Optional of any search-condition subtype without
     * converting it first.
     */
    private final Optional<? extends SqlSearchCondition> searchCondition;
    private final SqlSetClauseList setClauseList;
    private final SqlTargetTable targetTable;

    public SqlUpdateStatementSearched(final SqlTargetTable targetTable,
                                      final SqlSetClauseList setClauseList) {
        this(targetTable, setClauseList, Optional.<SqlSearchCondition>absent());
    }

    /**
     * The condition must be an Optional, never null. Pass Optional.absent() for an UPDATE without
     * a WHERE clause, which applies to every row.
     */
    public SqlUpdateStatementSearched(final SqlTargetTable targetTable,
                                      final SqlSetClauseList setClauseList,
                                      final Optional<? extends SqlSearchCondition> searchCondition) {
        this.searchCondition = checkNotNull(searchCondition);
        this.setClauseList = checkNotNull(setClauseList);
        this.targetTable = checkNotNull(targetTable);
    }

    /**
     * Optional.of throws NullPointerException for a null condition, so use the two-argument
     * constructor when there is no WHERE.
     */
    public SqlUpdateStatementSearched(final SqlTargetTable targetTable,
                                      final SqlSetClauseList setClauseList,
                                      final SqlSearchCondition searchCondition) {
        this(targetTable, setClauseList, Optional.of(searchCondition));
    }

    @Override
    public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
        return visitor.visitUpdateStatementSearched(this);
    }

    public Optional<? extends SqlSearchCondition> getSearchCondition() {
        return searchCondition;
    }

    public SqlSetClauseList getSetClauseList() {
        return setClauseList;
    }

    public SqlTargetTable getTargetTable() {
        return targetTable;
    }

    /**
     * An absent condition prints as null.
     */
    @Override
    protected ToStringHelper _toStringHelper() {
        return super._toStringHelper()
                .add("searchCondition", searchCondition.orNull())
                .add("setClauseList", setClauseList)
                .add("targetTable", targetTable);
    }
}

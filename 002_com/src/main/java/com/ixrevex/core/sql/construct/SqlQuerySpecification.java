/*
 * Groups a select list, a table expression and an optional set quantifier into one node usable as
 * a simple table. Both convenience constructors delegate to the Optional-taking one, which rejects
 * null for every field, so the getters never return null. accept passes the node to the visitor's
 * query-specification method.
 */
package com.ixrevex.core.sql.construct;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

/**
 * <p>This construct implements the {@code query specification} element.</p>
 */
public final class SqlQuerySpecification extends SqlAbstractConstruct implements SqlSimpleTable {

    private final SqlSelectList selectList;
    /**
     * Absent when no set quantifier is given, such as ALL or DISTINCT from the set quantifier
     * type.
     */
    private final Optional<SqlSetQuantifier> setQuantifier;
    private final SqlTableExpression tableExpression;

    public SqlQuerySpecification(final Optional<SqlSetQuantifier> setQuantifier,
                                 final SqlSelectList selectList,
                                 final SqlTableExpression tableExpression) {
        this.selectList = Preconditions.checkNotNull(selectList);
        this.setQuantifier = Preconditions.checkNotNull(setQuantifier);
        this.tableExpression = Preconditions.checkNotNull(tableExpression);
    }

    public SqlQuerySpecification(final SqlSelectList selectList,
                                 final SqlTableExpression tableExpression) {
        this(Optional.absent(), selectList, tableExpression);
    }

    public SqlQuerySpecification(final SqlSetQuantifier setQuantifier,
                                 final SqlSelectList selectList,
                                 final SqlTableExpression tableExpression) {
        // Optional.of throws NullPointerException on a null quantifier; the two-argument
        // constructor is how to leave it out.
        this(Optional.of(setQuantifier), selectList, tableExpression);
    }

    @Override
    public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
        return visitor.visitQuerySpecification(this);
    }

    public SqlSelectList getSelectList() {
        return selectList;
    }

    public Optional<SqlSetQuantifier> getSetQuantifier() {
        return setQuantifier;
    }

    public SqlTableExpression getTableExpression() {
        return tableExpression;
    }

    @Override
    protected MoreObjects.ToStringHelper _toStringHelper() {
        // An absent quantifier shows as null in the string form, since orNull unwraps the
        // Optional.
        return super._toStringHelper()
                .add("selectList", selectList)
                .add("setQuantifier", setQuantifier.orNull())
                .add("tableExpression", tableExpression);
    }

}

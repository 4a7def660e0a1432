/*
 * Models the FROM part of a query together with its optional WHERE, GROUP BY and HAVING clauses as
 * an immutable node. Absent clauses are held as Guava Optional values rather than nulls. Every
 * convenience constructor funnels into the four-argument Optional constructor, which performs the
 * null checks. Visitors read the parts through the getters after dispatch through
 * visitTableExpression.
 */
package com.ixrevex.core.sql.construct;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.MoreObjects.ToStringHelper;
import com.google.common.base.Optional;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

/**
 * Class representing SQL Table Expression.
 * ⟨table expression⟩ ::= ⟨from clause⟩ [⟨where clause⟩] [⟨group by clause⟩] [⟨having clause⟩]
 */
public final class SqlTableExpression extends SqlAbstractConstruct {
    private final SqlFromClause fromClause;
    private final Optional<SqlGroupByClause> groupByClause;
    private final Optional<SqlHavingClause> havingClause;
    private final Optional<SqlWhereClause> whereClause;

    public SqlTableExpression(final SqlFromClause fromClause) {
        this(fromClause,
            Optional.<SqlWhereClause>absent(),
            Optional.<SqlGroupByClause>absent(),
            Optional.<SqlHavingClause>absent()
        );
    }

    /**
     * This is the canonical constructor. Each argument must be non-null, so an omitted clause is
     * passed as Optional.absent(), never as null. It is the only form that allows GROUP BY or
     * HAVING without a WHERE clause.
     */
    public SqlTableExpression(final SqlFromClause fromClause,
                              final Optional<SqlWhereClause> whereClause,
                              final Optional<SqlGroupByClause> groupByClause,
                              final Optional<SqlHavingClause> havingClause) {
        this.fromClause = checkNotNull(fromClause);
        this.groupByClause = checkNotNull(groupByClause);
        this.havingClause = checkNotNull(havingClause);
        this.whereClause = checkNotNull(whereClause);
    }

    /**
     * Optional.of throws NullPointerException on a null clause, so passing null here does not mean
     * absent; use the single-argument constructor instead.
     */
    public SqlTableExpression(final SqlFromClause fromClause,
                              final SqlWhereClause whereClause) {
        this(fromClause,
                Optional.of(whereClause),
                Optional.<SqlGroupByClause>absent(),
                Optional.<SqlHavingClause>absent()
        );
    }

    public SqlTableExpression(final SqlFromClause fromClause,
                              final SqlWhereClause whereClause,
                              final SqlGroupByClause groupByClause) {
        this(fromClause,
                Optional.of(whereClause),
                Optional.of(groupByClause),
                Optional.<SqlHavingClause>absent()
        );
    }

    /**
     * Supplies all four clauses, and each one must be non-null, since Optional.of rejects null.
     */
    public SqlTableExpression(final SqlFromClause fromClause,
                              final SqlWhereClause whereClause,
                              final SqlGroupByClause groupByClause,
                              final SqlHavingClause havingClause) {
        this(fromClause,
                Optional.of(whereClause),
                Optional.of(groupByClause),
                Optional.of(havingClause)
        );
    }

    @Override
    public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
        return visitor.visitTableExpression(this);
    }

    public SqlFromClause getFromClause() {
        return fromClause;
    }

    public Optional<SqlGroupByClause> getGroupByClause() {
        return groupByClause;
    }

    public Optional<SqlHavingClause> getHavingClause() {
        return havingClause;
    }

    public Optional<SqlWhereClause> getWhereClause() {
        return whereClause;
    }

    /**
     * Absent clauses print as null through orNull. For example, a bare FROM expression lists
     * groupByClause, havingClause and whereClause as null.
     */
    @Override
    protected ToStringHelper _toStringHelper() {
        return super._toStringHelper()
                .add("fromClause", fromClause)
                .add("groupByClause", groupByClause.orNull())
                .add("havingClause", havingClause.orNull())
                .add("whereClause", whereClause.orNull());
    }

}

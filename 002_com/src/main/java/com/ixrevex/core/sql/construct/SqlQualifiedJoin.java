/*
 * Combines a left and a right table reference with a join specification and an optional join type.
 * All three constructors funnel into the Optional-taking one, which null-checks every part, so a
 * missing join type is only ever Optional.absent. accept hands the node to the visitor's
 * qualified-join method, which reads the four parts through the getters.
 */
package com.ixrevex.core.sql.construct;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

/**
 * <p>This node type represents a <code>joined table</code>.</p>
 */
public final class SqlQualifiedJoin extends SqlAbstractConstruct
        implements SqlJoinedTable {

    private final SqlJoinSpecification joinSpecification;
    /**
     * Absent when no join type was given; the field itself is never null.
     */
    private final Optional<SqlJoinType> joinType;
    private final SqlTableReference leftTableReference;
    private final SqlTableReference rightTableReference;

    public SqlQualifiedJoin(final SqlTableReference leftTableReference,
                            final Optional<SqlJoinType> joinType,
                            final SqlTableReference rightTableReference,
                            final SqlJoinSpecification joinSpecification) {
        // Checks run in field order rather than parameter order, so when several arguments are
        // null the specification is the one reported; each failure throws NullPointerException.
        this.joinSpecification = Preconditions.checkNotNull(joinSpecification);
        this.joinType = Preconditions.checkNotNull(joinType);
        this.leftTableReference = Preconditions.checkNotNull(leftTableReference);
        this.rightTableReference = Preconditions.checkNotNull(rightTableReference);
    }

    public SqlQualifiedJoin(final SqlTableReference leftTableReference,
                            final SqlTableReference rightTableReference,
                            final SqlJoinSpecification joinSpecification) {
        this(leftTableReference, Optional.absent(), rightTableReference, joinSpecification);
    }

    /**
     * Optional.of throws NullPointerException on a null join type, so null cannot stand for no
     * type; the three-argument constructor covers that case.
     */
    public SqlQualifiedJoin(final SqlTableReference leftTableReference,
                            final SqlJoinType joinType,
                            final SqlTableReference rightTableReference,
                            final SqlJoinSpecification joinSpecification) {
        this(leftTableReference, Optional.of(joinType), rightTableReference, joinSpecification);
    }

    @Override
    public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
        return visitor.visitQualifiedJoin(this);
    }

    public SqlJoinSpecification getJoinSpecification() {
        return joinSpecification;
    }

    public Optional<SqlJoinType> getJoinType() {
        return joinType;
    }

    public SqlTableReference getLeftTableReference() {
        return leftTableReference;
    }

    public SqlTableReference getRightTableReference() {
        return rightTableReference;
    }

    @Override
    protected MoreObjects.ToStringHelper _toStringHelper() {
        // Unwraps the Optional so an absent join type prints as null rather than as an Optional
        // wrapper.
        return super._toStringHelper()
                .add("joinSpecification", joinSpecification)
                .add("joinType", joinType.orNull())
                .add("leftTableReference", leftTableReference)
                .add("rightTableReference", rightTableReference);
    }

}

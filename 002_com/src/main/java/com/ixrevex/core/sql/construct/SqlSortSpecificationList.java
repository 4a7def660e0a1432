/*
 * Holds the comma-separated ORDER BY items as an immutable list and dispatches to
 * visitSortSpecificationList.
 */
package com.ixrevex.core.sql.construct;

import static com.google.common.collect.ImmutableList.copyOf;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.sql.generator.SqlConstructList;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

/**
 * Class representing SQL Sort Specification List.
 * ⟨sort specification list⟩ ::= ⟨sort specification⟩ [ { <comma> ⟨sort specification⟩ }... ]
 */
public final class SqlSortSpecificationList extends SqlConstructList<SqlSortSpecification> {
    public SqlSortSpecificationList(final ImmutableList<SqlSortSpecification> constructList) {
        super(constructList);
    }

    /**
     * Copies the varargs array into an ImmutableList, so later changes to the array do not reach
     * the node. A null element makes copyOf throw NullPointerException.
     */
    public SqlSortSpecificationList(final SqlSortSpecification... sortSpecifications) {
        this(copyOf(sortSpecifications));
    }

    @Override
    public <T> T accept(SqlConstructVisitor<? extends T> visitor) {
        return visitor.visitSortSpecificationList(this);
    }
}

/*
 * Wraps a sort specification list as the node a visitor sees through visitOrderByClause; the
 * varargs constructor builds the list and delegates, so both paths end at the same null check, and
 * the visitor walks the list through the getter.
 */
package com.ixrevex.core.sql.construct;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

public final class SqlOrderByClause extends SqlAbstractConstruct {

    private final SqlSortSpecificationList sortSpecificationList;

    public SqlOrderByClause(final SqlSortSpecificationList sortSpecificationList) {
        // A null list throws NullPointerException here, and the final field keeps the getter from
        // ever returning null.
        this.sortSpecificationList = Preconditions.checkNotNull(sortSpecificationList);
    }

    public SqlOrderByClause(final SqlSortSpecification... sortSpecifications) {
        this(new SqlSortSpecificationList(sortSpecifications));
    }

    @Override
    public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
        return visitor.visitOrderByClause(this);
    }

    public SqlSortSpecificationList getSortSpecificationList() {
        return sortSpecificationList;
    }

    @Override
    protected MoreObjects.ToStringHelper _toStringHelper() {
        return super._toStringHelper().add("sortSpecificationList", sortSpecificationList);
    }

}

/*
 * Models one ORDER BY item. A bare sort key is already a sort specification, because the sort key
 * interface extends this one, so the nested class covers only a key paired with an explicit
 * ordering.
 */
package com.ixrevex.core.sql.construct;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.MoreObjects.ToStringHelper;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

/**
 * Class representing SQL Sort Specification.
 * ⟨sort specification⟩ ::= ⟨sort key⟩ [⟨ordering specification⟩]
 */
public interface SqlSortSpecification extends SqlConstruct {
    final class SortKeyOrdered extends SqlAbstractConstruct implements SqlSortSpecification {
        private final SqlOrderingSpecification orderingSpecification;
        private final SqlSortKey sortKey;

        /**
         * Both arguments are required. The ordering is checked before the key, so when both are
         * null the NullPointerException comes from the ordering check.
         */
        public SortKeyOrdered(final SqlSortKey sortKey,
                              final SqlOrderingSpecification orderingSpecification) {
            this.orderingSpecification = checkNotNull(orderingSpecification);
            this.sortKey = checkNotNull(sortKey);
        }

        @Override
        public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
            return visitor.visitSortKeyOrdered(this);
        }

        public SqlOrderingSpecification getOrderingSpecification() {
            return orderingSpecification;
        }

        public SqlSortKey getSortKey() {
            return sortKey;
        }

        /**
         * Lists the ordering before the key, which is the reverse of the grammar order; this
         * affects only the debug text.
         */
        @Override
        protected ToStringHelper _toStringHelper() {
            return super._toStringHelper()
                    .add("orderingSpecification", orderingSpecification)
                    .add("sortKey", sortKey);
        }
    }
}

/*
 * Pairs a query expression with an optional ORDER BY clause. Each constructor leads to the one
 * taking an Optional, which rejects nulls. An absent Optional means the specification has no
 * ordering.
 */
package com.ixrevex.core.sql.construct;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

public final class SqlCursorSpecification
                extends SqlAbstractConstruct
{
        private final Optional<SqlOrderByClause> orderByClause;
        private final SqlQueryExpression queryExpression;

        public SqlCursorSpecification( final SqlQueryExpression queryExpression )
        {
                // Builds a specification with no ORDER BY clause.
                this( queryExpression, Optional.<SqlOrderByClause> absent() );
        }

        public SqlCursorSpecification( final SqlQueryExpression queryExpression, final Optional<SqlOrderByClause> orderByClause )
        {
                // Rejects a null Optional; to express "no ordering", pass Optional.absent()
                // instead.
                this.orderByClause = Preconditions.checkNotNull( orderByClause );
                this.queryExpression = Preconditions.checkNotNull( queryExpression );
        }

        public SqlCursorSpecification( final SqlQueryExpression queryExpression, final SqlOrderByClause orderByClause )
        {
                // Optional.of throws NullPointerException when orderByClause is null, so null here
                // fails rather than meaning "no ordering"; for that case use the single-argument
                // constructor.
                this( queryExpression, Optional.of( orderByClause ) );
        }

        @Override
        public <T> T accept( final SqlConstructVisitor<? extends T> visitor )
        {
                return visitor.visitCursorSpecification( this );
        }

        public Optional<SqlOrderByClause> getOrderByClause()
        {
                return orderByClause;
        }

        public SqlQueryExpression getQueryExpression()
        {
                return queryExpression;
        }

        @Override
        protected MoreObjects.ToStringHelper _toStringHelper()
        {
                // orNull makes an absent clause appear as null in the description instead of as an
                // Optional wrapper.
                return super
                                ._toStringHelper()
                                .add( "queryExpression", queryExpression )
                                .add( "orderByClause", orderByClause.orNull() );
        }
}

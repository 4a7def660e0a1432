package com.ixrevex.core.sql.construct;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

/**
 * contextually typed table value constructor : table value constructor that is explicitly specified as the second operand of a {@link SqlCastSpecification} or as the rightmost operand of a binary operation that has a {@link SqlTableValueConstructor} as the other operand.
 */
public final class SqlContextuallyTypedTableValueConstructor
                extends SqlAbstractConstruct
{
        /**
         * Required. The rows of the constructor are held here and nowhere else.
         */
        private final SqlContextuallyTypedRowValueExpressionList contextuallyTypedRowValueExpressionList;

        /**
         * A null list throws NullPointerException. An empty list is still accepted here.
         */
        public SqlContextuallyTypedTableValueConstructor( final SqlContextuallyTypedRowValueExpressionList contextuallyTypedRowValueExpressionList )
        {
                this.contextuallyTypedRowValueExpressionList = Preconditions.checkNotNull( contextuallyTypedRowValueExpressionList );
        }

        @Override
        public <T> T accept( final SqlConstructVisitor<? extends T> visitor )
        {
                return visitor.visitContextuallyTypedTableValueConstructor( this );
        }

        public SqlContextuallyTypedRowValueExpressionList getContextuallyTypedRowValueExpressionList()
        {
                return contextuallyTypedRowValueExpressionList;
        }

        /**
         * Adds the row list so that debug output shows every row.
         */
        @Override
        protected MoreObjects.ToStringHelper _toStringHelper()
        {
                return super
                                ._toStringHelper()
                                .add( "contextuallyTypedRowValueExpressionList", contextuallyTypedRowValueExpressionList );
        }
}

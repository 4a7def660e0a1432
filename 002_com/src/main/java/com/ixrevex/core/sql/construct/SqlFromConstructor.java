/*
 * Models an INSERT source given as a contextually typed table value constructor, plus an optional
 * column list that names the target columns. The two convenience constructors lead to the one
 * taking an Optional, which rejects nulls. An absent list means no columns are named.
 */
package com.ixrevex.core.sql.construct;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

public final class SqlFromConstructor
                extends SqlAbstractConstruct
                implements SqlInsertColumnsAndSource
{
        /**
         * The rows to insert; this part is always present.
         */
        private final SqlContextuallyTypedTableValueConstructor contextuallyTypedTableValueConstructor;
        /**
         * Absent when the insert does not name its columns.
         */
        private final Optional<SqlInsertColumnList> insertColumnList;

        public SqlFromConstructor( final SqlContextuallyTypedTableValueConstructor contextuallyTypedTableValueConstructor )
        {
                // Builds a source with no column list.
                this( Optional.<SqlInsertColumnList> absent(), contextuallyTypedTableValueConstructor );
        }

        public SqlFromConstructor( final SqlInsertColumnList insertColumnList, final SqlContextuallyTypedTableValueConstructor contextuallyTypedTableValueConstructor )
        {
                // Optional.of throws on a null column list, so null cannot be used to mean "no
                // columns"; use the single-argument constructor for that.
                this( Optional.of( insertColumnList ), contextuallyTypedTableValueConstructor );
        }

        public SqlFromConstructor( final Optional<SqlInsertColumnList> insertColumnList, final SqlContextuallyTypedTableValueConstructor contextuallyTypedTableValueConstructor )
        {
                // The table value constructor is checked before the column list, so when both are
                // null the exception comes from this first check.
                this.contextuallyTypedTableValueConstructor = Preconditions.checkNotNull( contextuallyTypedTableValueConstructor );
                this.insertColumnList = Preconditions.checkNotNull( insertColumnList );
        }

        @Override
        public <T> T accept( final SqlConstructVisitor<? extends T> visitor )
        {
                return visitor.visitFromConstructor( this );
        }

        /**
         * The class is already final, so the final modifiers on the getters change nothing.
         */
        public final SqlContextuallyTypedTableValueConstructor getContextuallyTypedTableValueConstructor()
        {
                return contextuallyTypedTableValueConstructor;
        }

        public final Optional<SqlInsertColumnList> getInsertColumnList()
        {
                return insertColumnList;
        }

        @Override
        protected MoreObjects.ToStringHelper _toStringHelper()
        {
                // orNull shows an absent column list as null in the description.
                return super
                                ._toStringHelper()
                                .add( "contextuallyTypedTableValueConstructor", contextuallyTypedTableValueConstructor )
                                .add( "insertColumnList", insertColumnList.orNull() );
        }
}

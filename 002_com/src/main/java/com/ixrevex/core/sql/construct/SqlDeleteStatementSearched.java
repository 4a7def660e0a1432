/*
 * Models a searched DELETE, made of the target table and an optional search condition that
 * restricts the rows. Each constructor leads to the one taking an Optional, which rejects nulls.
 * The class is not final, but its getters are, so a subclass cannot change what they return.
 */
package com.ixrevex.core.sql.construct;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

public class SqlDeleteStatementSearched
                extends SqlAbstractConstruct
{
        /**
         * The wildcard lets callers pass an Optional of any SqlSearchCondition subtype without
         * converting it first.
         */
        private final Optional<? extends SqlSearchCondition> searchCondition;
        private final SqlTargetTable targetTable;

        public SqlDeleteStatementSearched( final SqlTargetTable targetTable )
        {
                // Builds a DELETE with no search condition recorded.
                this( targetTable, Optional.<SqlSearchCondition> absent() );
        }

        public SqlDeleteStatementSearched( final SqlTargetTable targetTable, final Optional<? extends SqlSearchCondition> searchCondition )
        {
                // A null Optional is rejected; an absent one is the way to leave out the
                // condition.
                this.searchCondition = Preconditions.checkNotNull( searchCondition );
                this.targetTable = Preconditions.checkNotNull( targetTable );
        }

        public SqlDeleteStatementSearched( final SqlTargetTable targetTable, final SqlSearchCondition searchCondition )
        {
                // Optional.of throws on a null condition, so null cannot be used here to mean "no
                // condition".
                this( targetTable, Optional.of( searchCondition ) );
        }

        @Override
        public <T> T accept( final SqlConstructVisitor<? extends T> visitor )
        {
                return visitor.visitDeleteStatementSearched( this );
        }

        public final Optional<? extends SqlSearchCondition> getSearchCondition()
        {
                return searchCondition;
        }

        public final SqlTargetTable getTargetTable()
        {
                return targetTable;
        }

        @Override
        protected MoreObjects.ToStringHelper _toStringHelper()
        {
                // orNull shows an absent condition as null in the description.
                return super
                                ._toStringHelper()
                                .add( "searchCondition", searchCondition.orNull() )
                                .add( "targetTable", targetTable );
        }
}

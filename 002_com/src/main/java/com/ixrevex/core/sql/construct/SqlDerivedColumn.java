/*
 * Defines select-list entries that compute a value. The variant shown, DerivedColumnAs, pairs a
 * value expression with an AS clause. It exposes both through named getters and as a two-element
 * indexed child list for generic traversal.
 */
package com.ixrevex.core.sql.construct;

import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

public interface SqlDerivedColumn
        extends SqlSelectSublist
{
    public static final class DerivedColumnAs
            extends SqlAbstractConstruct
            implements SqlDerivedColumn
    {
        private final SqlAsClause asClause;
        private final SqlValueExpression valueExpression;

        /**
         * Parser form: records the source CstNode as well as both parts.
         */
        public DerivedColumnAs(
                final CstNode cstNode,
                final SqlValueExpression valueExpression,
                final SqlAsClause asClause)
        {
            super( cstNode );
            // Both parts are required; checkNotNull throws NullPointerException on a null
            // argument.
            this.asClause = Preconditions.checkNotNull( asClause );
            this.valueExpression = Preconditions.checkNotNull( valueExpression );
        }

        /**
         * Form with no source node, for building a column without parsed input; it applies the
         * same null checks.
         */
        public DerivedColumnAs(final SqlValueExpression valueExpression, final SqlAsClause asClause)
        {
            this.asClause = Preconditions.checkNotNull( asClause );
            this.valueExpression = Preconditions.checkNotNull( valueExpression );
        }

        @Override
        public <T> T accept(final SqlConstructVisitor<? extends T> visitor)
        {
            return visitor.visitDerivedColumnAs( this );
        }

        public SqlAsClause getAsClause()
        {
            return asClause;
        }

        @Override
        public SqlConstruct getChild(final int i)
        {
            // The child order follows the text "expression AS name": index 0 is the value
            // expression and index 1 is the AS clause. Code that walks children by index depends
            // on this order.
            switch( i )
            {
                case 0:
                    return valueExpression;

                case 1:
                    return asClause;

                default:
                    // Any other index, for example 2 or -1, throws, with the index as the message.
                    throw new IndexOutOfBoundsException( "" + i );
            }
        }

        @Override
        public int getChildCount()
        {
            // Must match the cases handled in getChild; a traversal from 0 to count-1 visits
            // exactly both parts.
            return 2;
        }

        public SqlValueExpression getValueExpression()
        {
            return valueExpression;
        }
    }
}

/*
 * Represents a numeric factor. The shown variant, SignedFactor, applies a sign to a numeric
 * primary, as in -x. It exposes both parts through named getters and as a two-element indexed
 * child list.
 */
package com.ixrevex.core.sql.construct;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

public interface SqlFactor
        extends SqlTerm
{
    public static final class SignedFactor
            extends SqlAbstractConstruct
            implements SqlFactor
    {
        private final SqlNumericPrimary numericPrimary;
        private final SqlSign sign;

        /**
         * Both parts are required and checked for null. The CstNode links the factor to its parsed
         * source.
         */
        public SignedFactor(final CstNode cstNode, final SqlSign sign, final SqlNumericPrimary numericPrimary)
        {
            super( cstNode );
            this.numericPrimary = Preconditions.checkNotNull( numericPrimary );
            this.sign = Preconditions.checkNotNull( sign );
        }

        @Override
        public <T> T accept(final SqlConstructVisitor<? extends T> visitor)
        {
            return visitor.visitSignedFactor( this );
        }

        @Override
        public SqlConstruct getChild(final int i)
        {
            // The child order follows the text: the sign at index 0 comes before the numeric
            // primary at index 1. Code that walks children by index depends on this order.
            switch( i )
            {
                case 0:
                    return sign;

                case 1:
                    return numericPrimary;

                default:
                    // Any index other than 0 or 1 throws, with the index as the message.
                    throw new IndexOutOfBoundsException( "" + i );
            }
        }

        @Override
        public int getChildCount()
        {
            // Must stay in step with the cases in getChild.
            return 2;
        }

        public SqlNumericPrimary getNumericPrimary()
        {
            return numericPrimary;
        }

        public SqlSign getSign()
        {
            return sign;
        }

        @Override
        protected MoreObjects.ToStringHelper _toStringHelper()
        {
            // The description lists the primary before the sign, the reverse of the child order,
            // so it does not show text order.
            return super
                    ._toStringHelper()
                    .add( "numericPrimary", numericPrimary )
                    .add( "sign", sign );
        }
    }
}

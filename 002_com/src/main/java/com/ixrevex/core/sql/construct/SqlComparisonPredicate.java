/*
 * Represents one comparison, a left row value expression, an operator and a right row value
 * expression, such as a < b. All three parts are fixed when the object is built and are then read
 * through getters by visitors that render or analyse the predicate.
 */
package com.ixrevex.core.sql.construct;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

public final class SqlComparisonPredicate
                extends SqlAbstractPredicate
{
        private final SqlRowValueExpression leftOperand;
        private final SqlCompOp operator;
        private final SqlRowValueExpression rightOperand;

        /**
         * Every part is required: checkNotNull throws NullPointerException on a null argument, so
         * a built predicate never has a missing operand or operator.
         */
        public SqlComparisonPredicate( final SqlRowValueExpression leftOperand, final SqlCompOp operator, final SqlRowValueExpression rightOperand )
        {
                this.leftOperand = Preconditions.checkNotNull( leftOperand );
                this.operator = Preconditions.checkNotNull( operator );
                this.rightOperand = Preconditions.checkNotNull( rightOperand );
        }

        @Override
        public <T> T accept( final SqlConstructVisitor<? extends T> visitor )
        {
                return visitor.visitComparisonPredicate( this );
        }

        public final SqlRowValueExpression getLeftOperand()
        {
                return leftOperand;
        }

        public SqlCompOp getOperator()
        {
                return operator;
        }

        public SqlRowValueExpression getRightOperand()
        {
                return rightOperand;
        }

        @Override
        protected MoreObjects.ToStringHelper _toStringHelper()
        {
                // Adds the three parts to the inherited description, in the order left, operator,
                // right.
                return super
                                ._toStringHelper()
                                .add( "leftOperand", leftOperand )
                                .add( "operator", operator )
                                .add( "rightOperand", rightOperand );
        }
}

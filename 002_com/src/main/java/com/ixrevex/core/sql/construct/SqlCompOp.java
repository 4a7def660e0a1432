/*
 * Models the six SQL comparison operators as construct nodes that a visitor tells apart by their
 * class. Each nested class has a private constructor, and Java lets only code inside this
 * interface call it. Each constant below is therefore the single instance of its operator, so
 * comparing with == against a constant is enough to identify an operator. Calling accept on an
 * operator routes to the matching visitor method, for example GREATER_THAN_OPERATOR.accept(v)
 * calls v.visitGreaterThanOperator, and returns whatever that visitor method returns.
 */
package com.ixrevex.core.sql.construct;

import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

public interface SqlCompOp
                extends SqlConstruct
{
        /**
         * The six operators are created once, when the interface is first initialized. Code that
         * builds comparison predicates passes these shared constants.
         */
        public static final EqualsOperator EQUALS_OPERATOR = new EqualsOperator();
        public static final GreaterThanOperator GREATER_THAN_OPERATOR = new GreaterThanOperator();
        public static final GreaterThanOrEqualsOperator GREATER_THAN_OR_EQUALS_OPERATOR = new GreaterThanOrEqualsOperator();
        public static final LessThanOperator LESS_THAN_OPERATOR = new LessThanOperator();
        public static final LessThanOrEqualsOperator LESS_THAN_OR_EQUALS_OPERATOR = new LessThanOrEqualsOperator();
        public static final NotEqualsOperator NOT_EQUALS_OPERATOR = new NotEqualsOperator();

        public static final class EqualsOperator
                        extends SqlAbstractConstruct
                        implements SqlCompOp
        {
                /**
                 * Private, so EQUALS_OPERATOR above is the only instance; the other five operators
                 * use the same scheme.
                 */
                private EqualsOperator()
                {
                }

                /**
                 * Double dispatch: the static type of this gives the visitor the concrete operator
                 * with no instanceof checks. The same pattern repeats in each operator class
                 * below.
                 */
                @Override
                public <T> T accept( final SqlConstructVisitor<? extends T> visitor )
                {
                        return visitor.visitEqualsOperator( this );
                }
        }

        public static final class GreaterThanOperator
                        extends SqlAbstractConstruct
                        implements SqlCompOp
        {
                private GreaterThanOperator()
                {
                }

                @Override
                public <T> T accept( final SqlConstructVisitor<? extends T> visitor )
                {
                        // Only the visitor method name differs between the operator classes; this
                        // one selects greater-than.
                        return visitor.visitGreaterThanOperator( this );
                }
        }

        public static final class GreaterThanOrEqualsOperator
                        extends SqlAbstractConstruct
                        implements SqlCompOp
        {
                private GreaterThanOrEqualsOperator()
                {
                }

                @Override
                public <T> T accept( final SqlConstructVisitor<? extends T> visitor )
                {
                        return visitor.visitGreaterThanOrEqualsOperator( this );
                }
        }

        public static final class LessThanOperator
                        extends SqlAbstractConstruct
                        implements SqlCompOp
        {
                private LessThanOperator()
                {
                }

                @Override
                public <T> T accept( final SqlConstructVisitor<? extends T> visitor )
                {
                        return visitor.visitLessThanOperator( this );
                }
        }

        public static final class LessThanOrEqualsOperator
                        extends SqlAbstractConstruct
                        implements SqlCompOp
        {
                private LessThanOrEqualsOperator()
                {
                }

                @Override
                public <T> T accept( final SqlConstructVisitor<? extends T> visitor )
                {
                        return visitor.visitLessThanOrEqualsOperator( this );
                }
        }

        public static final class NotEqualsOperator
                        extends SqlAbstractConstruct
                        implements SqlCompOp
        {
                private NotEqualsOperator()
                {
                }

                @Override
                public <T> T accept( final SqlConstructVisitor<? extends T> visitor )
                {
                        // The last of the six dispatches, used for the not-equals operator.
                        return visitor.visitNotEqualsOperator( this );
                }
        }
}

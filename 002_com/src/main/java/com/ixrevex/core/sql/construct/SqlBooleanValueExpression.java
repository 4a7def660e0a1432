package com.ixrevex.core.sql.construct;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

/**
 * An expression that may be prefixed by a condition ("search condition").
 *
 */
public interface SqlBooleanValueExpression
        extends SqlSearchCondition, SqlValueExpression {

    /**
     * A SQL OR boolean expression: "booleanValueExpression OR booleanTerm".
     *
     */
    public final static class OrBooleanValueExpression
            extends SqlAbstractConstruct implements SqlBooleanValueExpression {

        private final SqlBooleanValueExpression leftOperand;
        private final SqlBooleanValueExpression rightOperand;

        /**
         * @param leftOperand Left operand
         * @param rightOperand Right operand
         * @throws NullPointerException when {@code leftOperand}
         *      or {@code rightOperand} is {@code null}.
         */
        public OrBooleanValueExpression(
                final SqlBooleanValueExpression leftOperand,
                final SqlBooleanValueExpression rightOperand) {
            this.leftOperand = Preconditions.checkNotNull(leftOperand);
            this.rightOperand = Preconditions.checkNotNull(rightOperand);
        }

        /**
         * @param leftOperand Left operand
         * @param rightOperand Right operand
         * @param cstNode CST node which this AST node represents
         * @throws NullPointerException when {@code leftOperand},
         *      {@code rightOperand}, or {@code cstNode} is {@code null}.
         */
        public OrBooleanValueExpression(final CstNode cstNode,
                final SqlBooleanValueExpression leftOperand,
                final SqlBooleanTerm rightOperand) {
            super(cstNode);

            this.leftOperand = Preconditions.checkNotNull(leftOperand);
            this.rightOperand = Preconditions.checkNotNull(rightOperand);
        }

        @Override
        public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
            return visitor.visitOrBooleanValueExpression(this);
        }

        public final SqlBooleanValueExpression getLeftOperand() {
            return leftOperand;
        }

        public final SqlBooleanValueExpression getRightOperand() {
            return rightOperand;
        }

        @Override
        protected MoreObjects.ToStringHelper _toStringHelper() {
            return super._toStringHelper()
                    .add("leftOperand", leftOperand)
                    .add("rightOperand", rightOperand);
        }

    }

}

/*
 * Models multiplication and division over numeric operands as binary nodes whose left side is a
 * term and right side a factor, matching the left-recursive grammar. The operands and the optional
 * source CstNode are fixed at construction in the shared abstract base. Each concrete class only
 * selects its visitor method.
 */
package com.ixrevex.core.sql.construct;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.MoreObjects.ToStringHelper;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

/**
 * Class representing SQL Term.
 * ⟨term⟩ ::= ⟨factor⟩ | ⟨term⟩ ⟨asterisk⟩ ⟨factor⟩ | ⟨term⟩ ⟨solidus⟩ ⟨factor⟩
 */
public interface SqlTerm extends SqlNumericValueExpression {
    /**
     * Only the left operand may itself be a term, so chains nest to the left. For example, a / b *
     * c becomes MultiplicationTerm(DivisionTerm(a, b), c), matching left-to-right grouping.
     */
    abstract class AbstractBinaryTerm extends SqlAbstractConstruct implements SqlTerm {
        private final SqlTerm leftOperand;

        private final SqlFactor rightOperand;

        /**
         * Passes the CstNode to the base construct, while the other constructor uses the base's
         * no-argument constructor. Both reject null operands with NullPointerException.
         */
        protected AbstractBinaryTerm(final CstNode cstNode, final SqlTerm leftOperand, final SqlFactor rightOperand) {
            super(cstNode);
            this.leftOperand = checkNotNull(leftOperand);
            this.rightOperand = checkNotNull(rightOperand);
        }

        protected AbstractBinaryTerm(final SqlTerm leftOperand, final SqlFactor rightOperand) {
            this.leftOperand = checkNotNull(leftOperand);
            this.rightOperand = checkNotNull(rightOperand);
        }

        public SqlTerm getLeftOperand() {
            return leftOperand;
        }

        public SqlFactor getRightOperand() {
            return rightOperand;
        }

        @Override
        protected ToStringHelper _toStringHelper() {
            return super._toStringHelper()
                    .add("leftOperand", leftOperand)
                    .add("rightOperand", rightOperand);
        }
    }

    final class DivisionTerm extends SqlTerm.AbstractBinaryTerm {
        public DivisionTerm(final CstNode cstNode, final SqlTerm leftOperand, final SqlFactor rightOperand) {
            super(cstNode, leftOperand, rightOperand);
        }

        public DivisionTerm(final SqlTerm leftOperand, final SqlFactor rightOperand) {
            super(leftOperand, rightOperand);
        }

        @Override
        public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
            return visitor.visitDivisionTerm(this);
        }
    }

    /**
     * Has the same shape as DivisionTerm; only the visitor method differs. Visitors therefore tell
     * the operators apart by dispatch rather than by a stored operator field.
     */
    final class MultiplicationTerm extends SqlTerm.AbstractBinaryTerm {
        public MultiplicationTerm(final CstNode cstNode, final SqlTerm leftOperand, final SqlFactor rightOperand) {
            super(cstNode, leftOperand, rightOperand);
        }

        public MultiplicationTerm(final SqlTerm leftOperand, final SqlFactor rightOperand) {
            super(leftOperand, rightOperand);
        }

        @Override
        public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
            return visitor.visitMultiplicationTerm(this);
        }
    }
}

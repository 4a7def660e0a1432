/*
 * Represents AND chains as binary nodes over boolean terms and builds them from flat predicate
 * lists by folding leftwards. Both operands are null-checked and exposed through final getters,
 * and accept dispatches to visitAndBooleanTerm.
 */
package com.ixrevex.core.sql.construct;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

/**
 * An operand in an OR expression.
 *
 */
public interface SqlBooleanTerm extends SqlBooleanValueExpression {

    /**
     * An AND expression: "booleanTerm [AND booleanFactor]".
     *
     */
    public final static class AndBooleanTerm
            extends SqlAbstractConstruct implements SqlBooleanTerm {

        /**
         * The right operand is stored as a general term, even though the CST constructor narrows
         * it to a factor.
         */
        private final SqlBooleanTerm leftOperand;
        private final SqlBooleanTerm rightOperand;

        /**
         * Folds the list from left to right, so [p1, p2, p3, p4] becomes AND(AND(AND(p1, p2), p3),
         * p4). An empty list throws IllegalArgumentException, and a single predicate is returned
         * by itself with no AND node.
         */
        public static SqlBooleanTerm fromPredicates(
                final ImmutableList<SqlPredicate> predicates) {

            if (predicates.isEmpty()) {
                throw new IllegalArgumentException();
            } else if (predicates.size() == 1) {
                return predicates.get(0);
            } else {
                final SqlPredicate firstLeftPredicate = predicates.get(0);
                final SqlPredicate firstRightPredicate = predicates.get(1);
                SqlBooleanTerm.AndBooleanTerm booleanTermAnd
                        = new SqlBooleanTerm.AndBooleanTerm(
                        firstLeftPredicate,
                        firstRightPredicate);

                // Starts at index 2 because the first two predicates already formed the innermost
                // node.
                for (int predicateI = 2; predicateI < predicates.size(); predicateI++) {
                    booleanTermAnd = new SqlBooleanTerm.AndBooleanTerm(
                            booleanTermAnd,
                            predicates.get(predicateI));
                }

                return booleanTermAnd;
            }
        }

        /**
         * Copies the array through ImmutableList.copyOf, which rejects null elements with a
         * NullPointerException.
         */
        public static SqlBooleanTerm fromPredicates(
                final SqlPredicate... predicates) {
            return fromPredicates(ImmutableList.copyOf(predicates));
        }

        /**
         * @param leftOperand Left operand
         * @param rightOperand Right operand
         * @throws NullPointerException when {@code leftOperand}
         *      or {@code rightOperand} is {@code null}.
         */
        public AndBooleanTerm(final SqlBooleanTerm leftOperand,
                              final SqlBooleanTerm rightOperand) {
            // This constructor accepts any term on the right, unlike the CST constructor below,
            // which takes only a factor, as in "booleanTerm AND booleanFactor".
            this.leftOperand = Preconditions.checkNotNull(leftOperand);
            this.rightOperand = Preconditions.checkNotNull(rightOperand);
        }

        /**
         * @param leftOperand Left operand
         * @param rightOperand Right operand
         * @param cstNode CST node which this AST node represents
         * @throws NullPointerException when {@code cstNode}, {@code leftOperand},
         *      or {@code rightOperand} is {@code null}.
         */
        public AndBooleanTerm(final CstNode cstNode,
                              final SqlBooleanTerm leftOperand,
                              final SqlBooleanFactor rightOperand) {
            super(cstNode);

            this.leftOperand = Preconditions.checkNotNull(leftOperand);
            this.rightOperand = Preconditions.checkNotNull(rightOperand);
        }

        @Override
        public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
            return visitor.visitAndBooleanTerm(this);
        }

        public final SqlBooleanTerm getLeftOperand() {
            return leftOperand;
        }

        public final SqlBooleanTerm getRightOperand() {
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

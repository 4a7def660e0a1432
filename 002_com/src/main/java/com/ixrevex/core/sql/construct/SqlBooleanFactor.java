package com.ixrevex.core.sql.construct;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

/**
 * A {@link SqlBooleanTerm} that can be used in an AND expression.
 * They may be preceded by a NOT to negate them.
 *
 */
public interface SqlBooleanFactor extends SqlBooleanTerm {

    /**
     * A NOT expression: "NOT booleanTest".
     *
     */
    public final static class NegatedBooleanFactor extends SqlAbstractConstruct implements SqlBooleanFactor {

        /**
         * The NOT applies to this single operand; it is required and can never be null.
         */
        private final SqlBooleanTest booleanTest;

        /**
         * @param booleanTest Operand
         * @throws NullPointerException when {@code booleanTest} is {@code null}.
         */
        public NegatedBooleanFactor(final SqlBooleanTest booleanTest) {
            this.booleanTest = Preconditions.checkNotNull(booleanTest);
        }

        /**
         * @param booleanTest Operand
         * @param cstNode CST node which this AST node represents
         * @throws NullPointerException when {@code cstNode} or {@code booleanTest}
         *      is {@code null}.
         */
        public NegatedBooleanFactor(final CstNode cstNode,
                                    final SqlBooleanTest booleanTest) {
            // The CST node links this AST node to its source; the two-argument form omits it for
            // constructs built in code.
            super(cstNode);

            this.booleanTest = Preconditions.checkNotNull(booleanTest);
        }

        @Override
        public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
            return visitor.visitNegatedBooleanFactor(this);
        }

        public SqlBooleanTest getBooleanTest() {
            return booleanTest;
        }

        @Override
        protected MoreObjects.ToStringHelper _toStringHelper() {
            return super._toStringHelper()
                    .add("booleanTest", booleanTest);
        }

    }

}

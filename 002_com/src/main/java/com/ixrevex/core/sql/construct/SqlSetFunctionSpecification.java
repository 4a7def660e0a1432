package com.ixrevex.core.sql.construct;

import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

/**
 * Set function specifications, such as COUNT(*).
 */
public interface SqlSetFunctionSpecification extends SqlNonparenthesizedValueExpressionPrimary {

    /**
     * <p>The {@code count asterisk set function specification} represents a full cardinality of input set.</p>
     */
    final class CountAsteriskSetFunctionSpecification extends SqlAbstractConstruct
            implements SqlSetFunctionSpecification {

        /**
         * Form for parsed source that keeps the CST node.
         */
        public CountAsteriskSetFunctionSpecification(final CstNode cstNode) {
            super(cstNode);
        }

        /**
         * Private so the shared COUNT_ASTERISK stays the only source-less instance.
         */
        private CountAsteriskSetFunctionSpecification() {
            super();
        }

        @Override
        public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
            return visitor.visitCountAsteriskSetFunctionSpecification(this);
        }

    }

    /**
     * <p>The {@code count asterisk set function specification} represents a full cardinality of input set.</p>
     */
    CountAsteriskSetFunctionSpecification COUNT_ASTERISK = new CountAsteriskSetFunctionSpecification();

}

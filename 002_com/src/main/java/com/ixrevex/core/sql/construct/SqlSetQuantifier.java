package com.ixrevex.core.sql.construct;

import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

/**
 * <p>This interface represents the <code>set quantifier</code> element.</p>
 */
public interface SqlSetQuantifier extends SqlConstruct {

    /**
     * <p>This node type implements the <code>all set quantifier</code> element.</p>
     */
    final class AllSetQuantifier extends SqlAbstractConstruct implements SqlSetQuantifier {

        /**
         * Parsed occurrences get their own instance carrying the source node.
         */
        public AllSetQuantifier(final CstNode cstNode) {
            super(cstNode);
        }

        /**
         * Private so ALL stays the only source-less instance.
         */
        private AllSetQuantifier() {
            super();
        }

        @Override
        public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
            return visitor.visitAllSetQuantifier(this);
        }

    }

    /**
     * <p>This node type implements the <code>distinct set quantifier</code> element.</p>
     */
    final class DistinctSetQuantifier extends SqlAbstractConstruct implements SqlSetQuantifier {

        /**
         * Parsed occurrences get their own instance carrying the source node.
         */
        public DistinctSetQuantifier(final CstNode cstNode) {
            super(cstNode);
        }

        /**
         * Private so DISTINCT stays the only source-less instance.
         */
        private DistinctSetQuantifier() {
            super();
        }

        @Override
        public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
            return visitor.visitDistinctSetQuantifier(this);
        }

    }

    /**
     * <p>This constants represents the <code>ALL</code> set quantifier in a query body.</p>
     */
    AllSetQuantifier ALL = new AllSetQuantifier();

    /**
     * <p>This constants represents the <code>DISTINCT</code> set quantifier in a query body.</p>
     */
    DistinctSetQuantifier DISTINCT = new DistinctSetQuantifier();

}

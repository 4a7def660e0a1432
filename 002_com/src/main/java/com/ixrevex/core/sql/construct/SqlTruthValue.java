/*
 * Models the three SQL truth values as separate node classes, each dispatching to its own visitor
 * method. One shared constant per value is declared on the interface.
 */
package com.ixrevex.core.sql.construct;

import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

/**
 * Class representing SQL Truth Value.
 * ⟨truth value⟩ ::= TRUE | FALSE | UNKNOWN
 */
public interface SqlTruthValue extends SqlConstruct {
    /**
     * Interface fields are implicitly public static final. These are the only instances built by
     * the private no-argument constructors.
     */
    FalseTruthValue FALSE = new FalseTruthValue();
    TrueTruthValue TRUE = new TrueTruthValue();
    UnknownTruthValue UNKNOWN = new UnknownTruthValue();

    final class FalseTruthValue extends SqlAbstractConstruct implements SqlTruthValue {
        /**
         * Creates a further instance tied to a CstNode, which is a different object from FALSE.
         * Code testing for a value should use the visitor or instanceof rather than identity with
         * the constant.
         */
        public FalseTruthValue(final CstNode cstNode) {
            super(cstNode);
        }

        private FalseTruthValue() {
        }

        @Override
        public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
            return visitor.visitFalseTruthValue(this);
        }
    }

    final class TrueTruthValue extends SqlAbstractConstruct implements SqlTruthValue {
        public TrueTruthValue(final CstNode cstNode) {
            super(cstNode);
        }

        private TrueTruthValue() {
        }

        @Override
        public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
            return visitor.visitTrueTruthValue(this);
        }
    }

    final class UnknownTruthValue extends SqlAbstractConstruct implements SqlTruthValue {
        public UnknownTruthValue(final CstNode cstNode) {
            super(cstNode);
        }

        private UnknownTruthValue() {
        }

        @Override
        public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
            return visitor.visitUnknownTruthValue(this);
        }
    }
}

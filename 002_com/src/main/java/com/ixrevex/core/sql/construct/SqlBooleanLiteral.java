/*
 * Defines the three SQL truth-value literals as nested classes with private constructors, so the
 * TRUE, FALSE and UNKNOWN constants are their only instances. Each accept routes the visitor to
 * that literal's own visit method.
 */
package com.ixrevex.core.sql.construct;

import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

/**
 * Literal boolean value.
 *
 */
public interface SqlBooleanLiteral extends SqlGeneralLiteral {

    /**
     * Interface fields are implicitly public, static and final, and these are created when the
     * interface is initialized.
     */
    public final static FalseBooleanLiteral FALSE = new FalseBooleanLiteral();

    public final static TrueBooleanLiteral TRUE = new TrueBooleanLiteral();

    public final static UnknownBooleanLiteral UNKNOWN
            = new UnknownBooleanLiteral();

    /**
     * SQL literal for a {@code FALSE} boolean.
     *
     */
    public final static class FalseBooleanLiteral
            extends SqlAbstractConstruct implements SqlBooleanLiteral {

        /**
         * Private, so FALSE stays the only instance of this class.
         */
        private FalseBooleanLiteral() {
        }

        @Override
        public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
            return visitor.visitFalseBooleanLiteral(this);
        }

    }

    /**
     * SQL literal for a {@code TRUE} boolean.
     *
     */
    public final static class TrueBooleanLiteral
            extends SqlAbstractConstruct implements SqlBooleanLiteral {

        private TrueBooleanLiteral() {
        }

        @Override
        public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
            return visitor.visitTrueBooleanLiteral(this);
        }

    }

    /**
     * SQL literal for a {@code UNKNOWN} boolean.
     *
     */
    public final static class UnknownBooleanLiteral
            extends SqlAbstractConstruct implements SqlBooleanLiteral {

        /**
         * Private for the same reason; UNKNOWN is the only instance.
         */
        private UnknownBooleanLiteral() {
        }

        @Override
        public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
            return visitor.visitUnknownBooleanLiteral(this);
        }

    }

}

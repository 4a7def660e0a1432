package com.ixrevex.core.sql.construct;

import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

/**
 * Ordering direction of a sort key, modelled as two singleton node types rather than a flag so
 * visitors dispatch on the type.
 */
public interface SqlOrderingSpecification extends SqlConstruct {

    final class AscOrderingSpecification extends SqlAbstractConstruct implements SqlOrderingSpecification {

        /**
         * Private constructor keeps ASC the only instance, so no source node is ever attached to
         * it.
         */
        private AscOrderingSpecification() {
            super();
        }

        @Override
        public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
            return visitor.visitAscOrderingSpecification(this);
        }

    }

    final class DescOrderingSpecification extends SqlAbstractConstruct implements SqlOrderingSpecification {

        /**
         * Private constructor keeps DESC the only instance, so it carries no source node either.
         */
        private DescOrderingSpecification() {
            super();
        }

        @Override
        public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
            return visitor.visitDescOrderingSpecification(this);
        }

    }

    /**
     * <p>In the context of a {@code sort specification}, an {@code ascending ordering} specifies
     * that the corresponding {@code sort key} is to be used such that the {@code sort data} is
     * arranged in ascending order according to the {@code comparison rules}.</p>
     */
    AscOrderingSpecification ASC = new AscOrderingSpecification();

    /**
     * <p>In the context of a {@code sort specification}, a {@code descending ordering} specifies
     * that the corresponding {@code sort key} is to be used such that the {@code sort data} is
     * arranged in descending order according to the {@code comparison rules}.</p>
     */
    DescOrderingSpecification DESC = new DescOrderingSpecification();

}

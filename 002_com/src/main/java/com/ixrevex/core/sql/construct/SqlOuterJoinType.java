/*
 * Fixed set of three outer join kinds, each a stateless node whose accept calls its own visitor
 * method. Private constructors make FULL, LEFT and RIGHT the only instances created here, so a
 * join type can be told apart by identity as well as by visitor dispatch.
 */
package com.ixrevex.core.sql.construct;

import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

public interface SqlOuterJoinType extends SqlConstruct {

    final class FullOuterJoinType extends SqlAbstractConstruct implements SqlOuterJoinType {

        /**
         * Private so that the FULL constant is the one instance of this class; LEFT and RIGHT
         * follow the same rule.
         */
        private FullOuterJoinType() {
            super();
        }

        @Override
        public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
            return visitor.visitFullOuterJoinType(this);
        }

    }

    final class LeftOuterJoinType extends SqlAbstractConstruct implements SqlOuterJoinType {

        private LeftOuterJoinType() {
            super();
        }

        @Override
        public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
            return visitor.visitLeftOuterJoinType(this);
        }

    }

    final class RightOuterJoinType extends SqlAbstractConstruct implements SqlOuterJoinType {

        private RightOuterJoinType() {
            super();
        }

        @Override
        public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
            return visitor.visitRightOuterJoinType(this);
        }

    }

    /**
     * Interface fields are implicitly public static final, so each constant is created once when
     * the interface initialises.
     */
    FullOuterJoinType FULL = new FullOuterJoinType() ;

    LeftOuterJoinType LEFT = new LeftOuterJoinType() ;

    RightOuterJoinType RIGHT = new RightOuterJoinType() ;

}

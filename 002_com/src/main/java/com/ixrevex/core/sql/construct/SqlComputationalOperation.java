/*
 * Names the set function kinds ANY, AVG, COUNT, EVERY, MAX, MIN, SOME and SUM as construct nodes
 * that can be used wherever a SqlSetFunctionType is expected. Each kind is a final nested subclass
 * with two constructors. A private no-argument one is reachable only inside this class and builds
 * the shared constants at the end. A public one takes the CstNode the kind was parsed from. A node
 * built by the parser is a separate object from the constant, so n == COUNT is false for a parsed
 * COUNT. Use instanceof or a visitor to tell kinds apart.
 */
package com.ixrevex.core.sql.construct;

import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

public abstract class SqlComputationalOperation
        extends SqlAbstractConstruct
        implements SqlSetFunctionType
{
    /**
     * Each nested kind below follows the same three-member shape; only the visitor method it
     * dispatches to differs.
     */
    public static final class AnyComputationalOperation
            extends SqlComputationalOperation
    {
        /**
         * Used for nodes built from parsed input. The CstNode is passed up so the node stays
         * linked to its source.
         */
        public AnyComputationalOperation(final CstNode cstNode)
        {
            super( cstNode );
        }

        /**
         * Used only by the ANY constant, which has no source node.
         */
        private AnyComputationalOperation()
        {
        }

        /**
         * Routes to the visitor method for this kind, so callers never need to switch on the
         * concrete class.
         */
        @Override
        public <T> T accept(final SqlConstructVisitor<? extends T> visitor)
        {
            return visitor.visitAnyComputationalOperation( this );
        }
    }

    public static final class AvgComputationalOperation
            extends SqlComputationalOperation
    {
        public AvgComputationalOperation(final CstNode cstNode)
        {
            super( cstNode );
        }

        private AvgComputationalOperation()
        {
        }

        @Override
        public <T> T accept(final SqlConstructVisitor<? extends T> visitor)
        {
            return visitor.visitAvgComputationalOperation( this );
        }
    }

    public static final class CountComputationalOperation
            extends SqlComputationalOperation
    {
        public CountComputationalOperation(final CstNode cstNode)
        {
            super( cstNode );
        }

        private CountComputationalOperation()
        {
        }

        @Override
        public <T> T accept(final SqlConstructVisitor<? extends T> visitor)
        {
            return visitor.visitCountComputationalOperation( this );
        }
    }

    public static final class EveryComputationalOperation
            extends SqlComputationalOperation
    {
        public EveryComputationalOperation(final CstNode cstNode)
        {
            super( cstNode );
        }

        private EveryComputationalOperation()
        {
        }

        @Override
        public <T> T accept(final SqlConstructVisitor<? extends T> visitor)
        {
            return visitor.visitEveryComputationalOperation( this );
        }
    }

    public static final class MaxComputationalOperation
            extends SqlComputationalOperation
    {
        public MaxComputationalOperation(final CstNode cstNode)
        {
            super( cstNode );
        }

        private MaxComputationalOperation()
        {
        }

        @Override
        public <T> T accept(final SqlConstructVisitor<? extends T> visitor)
        {
            return visitor.visitMaxComputationalOperation( this );
        }
    }

    public static final class MinComputationalOperation
            extends SqlComputationalOperation
    {
        public MinComputationalOperation(final CstNode cstNode)
        {
            super( cstNode );
        }

        private MinComputationalOperation()
        {
        }

        @Override
        public <T> T accept(final SqlConstructVisitor<? extends T> visitor)
        {
            return visitor.visitMinComputationalOperation( this );
        }
    }

    public static final class SomeComputationalOperation
            extends SqlComputationalOperation
    {
        public SomeComputationalOperation(final CstNode cstNode)
        {
            super( cstNode );
        }

        private SomeComputationalOperation()
        {
        }

        @Override
        public <T> T accept(final SqlConstructVisitor<? extends T> visitor)
        {
            // Lives in its own class, separate from ANY, so a visitor can handle SOME and ANY
            // differently.
            return visitor.visitSomeComputationalOperation( this );
        }
    }

    public static final class SumComputationalOperation
            extends SqlComputationalOperation
    {
        public SumComputationalOperation(final CstNode cstNode)
        {
            super( cstNode );
        }

        private SumComputationalOperation()
        {
        }

        @Override
        public <T> T accept(final SqlConstructVisitor<? extends T> visitor)
        {
            return visitor.visitSumComputationalOperation( this );
        }
    }

    /**
     * Used by the constants, which have no CstNode; whatever SqlAbstractConstruct's no-argument
     * constructor sets applies to them.
     */
    protected SqlComputationalOperation()
    {
    }

    /**
     * Hands the parsed source node to SqlAbstractConstruct. Each public subclass constructor
     * reaches the base class through this one.
     */
    protected SqlComputationalOperation(final CstNode cstNode)
    {
        super( cstNode );
    }

    /**
     * The constants are initialized in declaration order when this class is initialized. Together
     * with the private subclass constructors, they are the only instances built without a CstNode.
     */
    public static final AnyComputationalOperation ANY = new AnyComputationalOperation();
    public static final AvgComputationalOperation AVG = new AvgComputationalOperation();
    public static final CountComputationalOperation COUNT = new CountComputationalOperation();
    public static final EveryComputationalOperation EVERY = new EveryComputationalOperation();
    public static final MaxComputationalOperation MAX = new MaxComputationalOperation();
    public static final MinComputationalOperation MIN = new MinComputationalOperation();
    public static final SumComputationalOperation SUM = new SumComputationalOperation();
    public static final SomeComputationalOperation SOME = new SomeComputationalOperation();

}

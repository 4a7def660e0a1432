/*
 * Holds an exact numeric literal as a BigDecimal. It exposes the value through
 * NumberAstNode.getNumber, so code written against the common number AST can read it. It also acts
 * as an unsigned numeric literal in SQL constructs.
 */
package com.ixrevex.core.sql.construct;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.ast.NumberAstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

import java.math.BigDecimal;

public final class SqlExactNumericLiteral
        extends SqlAbstractConstruct
        implements NumberAstNode<SqlConstruct>,
        SqlUnsignedNumericLiteral
{
    private final BigDecimal exactNumericLiteral;

    /**
     * Parser form: a null value is rejected with NullPointerException.
     */
    public SqlExactNumericLiteral(final CstNode cstNode, final BigDecimal exactNumericLiteral)
    {
        super( cstNode );
        this.exactNumericLiteral = Preconditions.checkNotNull( exactNumericLiteral );
    }

    public SqlExactNumericLiteral(final long exactNumericLiteral)
    {
        // BigDecimal.valueOf(long) gives scale 0, so 42 is stored as 42 with no fractional digits.
        // A long cannot be null, so no check is needed.
        this.exactNumericLiteral = BigDecimal.valueOf( exactNumericLiteral );
    }

    @Override
    public <T> T accept(final SqlConstructVisitor<? extends T> visitor)
    {
        return visitor.visitExactNumericLiteral( this );
    }

    @Override
    public BigDecimal getNumber()
    {
        return exactNumericLiteral;
    }

    @Override
    protected MoreObjects.ToStringHelper _toStringHelper()
    {
        // The value is added unnamed and rendered with BigDecimal.toString, which uses exponent
        // notation for some scales.
        return super
                ._toStringHelper()
                .addValue( exactNumericLiteral.toString() );
    }
}

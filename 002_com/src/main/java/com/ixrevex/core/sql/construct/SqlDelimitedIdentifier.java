/*
 * Holds identifier text as a delimited identifier construct, optionally linked to the CstNode it
 * was parsed from.
 */
package com.ixrevex.core.sql.construct;

import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.sql.generator.SqlAbstractTextConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

public final class SqlDelimitedIdentifier
        extends SqlAbstractTextConstruct
        implements SqlActualIdentifier
{
    public SqlDelimitedIdentifier(final CstNode cstNode, final String text)
    {
        super( cstNode, text );
    }

    /**
     * Text-only form with no source node; SqlFromClause uses it to wrap a table name given as a
     * plain string.
     */
    public SqlDelimitedIdentifier(final String text)
    {
        super( text );
    }

    @Override
    public <T> T accept(final SqlConstructVisitor<? extends T> visitor)
    {
        return visitor.visitDelimitedIdentifier( this );
    }
}

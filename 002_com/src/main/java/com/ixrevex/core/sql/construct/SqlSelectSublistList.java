/*
 * List of select sublists that also serves as a select list; storage lives in the construct list
 * base, and accept routes to the visitor's select-sublist-list method.
 */
package com.ixrevex.core.sql.construct;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.sql.generator.SqlConstructList;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

/**
 * <p>This node type implements the <code>select sublist list</code> element.</p>
 */
public final class SqlSelectSublistList extends SqlConstructList<SqlSelectSublist>
        implements SqlSelectList {

    /**
     * Built with a CstNode, from a ready ImmutableList, or from varargs copied through
     * ImmutableList.copyOf, which rejects null elements.
     */
    public SqlSelectSublistList(final CstNode cstNode,
                                final ImmutableList<SqlSelectSublist> selectSublists) {
        super(cstNode, selectSublists);
    }

    public SqlSelectSublistList(final ImmutableList<SqlSelectSublist> selectSublists) {
        super(selectSublists);
    }

    public SqlSelectSublistList(final SqlSelectSublist... selectSublists) {
        this(ImmutableList.copyOf(selectSublists));
    }

    @Override
    public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
        return visitor.visitSelectSublistList(this);
    }

}

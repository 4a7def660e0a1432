/*
 * List of action nodes that adopts every element as its child at construction, so each action's
 * parent chain and TML version lookup pass through the list. Visiting the list itself throws
 * UnsupportedOperationException.
 */
package com.ixrevex.taf.compiler.taf.ast;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.cst.CstNode;

public final class TafActionAstNodeList extends TafAbstractAstNodeList<TafActionAstNode> {

    public TafActionAstNodeList(final CstNode cstNode, final ImmutableList<TafActionAstNode> nodeList)
    {
        super(cstNode, nodeList);
        for (TafActionAstNode child : nodeList) {
            child.setParent(this);
        }
    }

    @Override
    public <T> T accept(final TafAstVisitor<T> visitor)
    {
        throw new UnsupportedOperationException();
    }

}

/*
 * Immutable list node that groups data-source nodes and makes itself their parent.
 */
package com.ixrevex.taf.compiler.taf.ast;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.cst.CstNode;

final public class TafDataSourceAstNodeList extends TafAbstractAstNodeList<TafDataSourceAstNode> {

    public TafDataSourceAstNodeList(
            final CstNode cstNode,
            final ImmutableList<TafDataSourceAstNode> nodeList
    ) {
        super(cstNode, nodeList);
        // Each child's parent is reassigned to this list, after the base constructor has stored
        // the list.
        for (final TafDataSourceAstNode childAstNode : nodeList) {
            childAstNode.setParent(this);
        }
    }

    @Override
    public <T> T accept(final TafAstVisitor<T> visitor) {
        throw new UnsupportedOperationException();
    }

}

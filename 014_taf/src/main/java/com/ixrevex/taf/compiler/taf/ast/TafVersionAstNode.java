/*
 * Node that wraps a Version value at a CST position. It does not support visitor dispatch.
 */
package com.ixrevex.taf.compiler.taf.ast;

import com.google.common.base.Optional;
import com.ixrevex.core.Version;
import com.ixrevex.core.compiler.common.ast.AbstractVersionAstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;

final public class TafVersionAstNode extends AbstractVersionAstNode<TafAstNode> implements TafAstNode {

    public TafVersionAstNode(final CstNode cstNode, final Version version) {
        super(cstNode, version);
    }

    @Override
    public <T> T accept(final TafAstVisitor<T> visitor) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns absent even though this node holds a Version, so the held value is not exposed
     * through this method.
     */
    @Override
    public Optional<TafVersionAstNode> getTmlVersion() {
        return Optional.absent();
    }

}

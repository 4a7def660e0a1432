/*
 * Represents a numeric literal as a TAF AST node, storing its BigDecimal value, source CstNode and
 * flags through AbstractNumberAstNode. It reports no TML version, and accept throws
 * UnsupportedOperationException instead of dispatching to the visitor.
 */
package com.ixrevex.taf.compiler.taf.ast;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.compiler.common.ast.AbstractNumberAstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;

import java.math.BigDecimal;

public final class TafNumberAstNode extends AbstractNumberAstNode<TafAstNode> implements TafAstNode {

    public TafNumberAstNode(
            final CstNode cstNode,
            final ImmutableSet<Flag> flags,
            final BigDecimal number
    ) {
        super(cstNode, flags, number);
    }

    @Override
    public <T> T accept(final TafAstVisitor<T> visitor) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Optional<TafVersionAstNode> getTmlVersion() {
        return Optional.absent();
    }

}

/*
 * Syntax-tree node for one output, carrying a required id and TML name plus an optional TML
 * version. getTmlVersion prefers a version written on this node and otherwise falls back to the
 * inherited lookup. accept is unsupported, so a visitor cannot dispatch on this node.
 */
package com.ixrevex.taf.compiler.taf.ast;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;

final public class TafOutputAstNode extends TafAbstractAstNode {

    private final TafTextAstNode id;
    private final TafTextAstNode tml;
    private final Optional<TafVersionAstNode> tmlVersion;

    public TafOutputAstNode(
            final CstNode cstNode,
            final TafTextAstNode id,
            final TafTextAstNode tml,
            final Optional<TafVersionAstNode> tmlVersion
    ) {
        super(cstNode);
        this.id = Preconditions.checkNotNull(id);
        this.tml = Preconditions.checkNotNull(tml);
        // When no version was written, tmlVersion must be Optional.absent() rather than null.
        this.tmlVersion = Preconditions.checkNotNull(tmlVersion);
    }

    @Override
    public <T> T accept(final TafAstVisitor<T> visitor) {
        throw new UnsupportedOperationException();
    }

    public TafTextAstNode getId() {
        return id;
    }

    public TafTextAstNode getTml() {
        return tml;
    }

    @Override
    public Optional<TafVersionAstNode> getTmlVersion() {
        // Example: given Optional.of(v), the same Optional is returned; given absent, the result
        // is whatever the TafAbstractAstNode implementation yields.
        if (tmlVersion.isPresent()) {
            return tmlVersion;
        } else {
            return super.getTmlVersion();
        }
    }

    @Override
    protected MoreObjects.ToStringHelper _toStringHelper() {
        return super._toStringHelper()
                .add("id", id)
                .add("tml", tml)
                .add("tmlVersion", tmlVersion.orNull());
    }

}

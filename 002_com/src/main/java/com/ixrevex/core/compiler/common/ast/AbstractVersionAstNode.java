/*
 * Base for AST nodes that carry a non-null Version, returned by getVersion and shown in the debug
 * string as its getString value. One constructor passes flags to the base node, and the other
 * passes only the CST node, leaving the flags to the base class.
 */
package com.ixrevex.core.compiler.common.ast;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.Version;
import com.ixrevex.core.compiler.common.cst.CstNode;

public abstract class AbstractVersionAstNode<AstNodeT extends AstNode<?>>
    extends AbstractAstNode<AstNodeT>
    implements VersionAstNode<AstNodeT>
{
    private final Version version;

    protected AbstractVersionAstNode(
        final CstNode cstNode,
        final ImmutableSet<Flag> flags,
        final Version version)
    {
        super(cstNode, flags);

        // A null version fails with a NullPointerException here and in the other constructor.
        this.version = Preconditions.checkNotNull(version);
    }

    protected AbstractVersionAstNode(
        final CstNode cstNode,
        final Version version)
    {
        super(cstNode);

        this.version = Preconditions.checkNotNull(version);
    }

    @Override
    public final Version getVersion() {
        return this.version;
    }

    @Override
    protected MoreObjects.ToStringHelper _toStringHelper() {
        return super._toStringHelper()
            .add("version", version.getString());
    }
}

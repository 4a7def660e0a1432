/*
 * Supplies the state every AST node shares: the concrete-syntax node it comes from and whether it
 * is synthetic. By default a node has no children, no fields and no parent, and indexed access
 * throws, so leaf node types need not override these. The nested Builder collects a CST node,
 * taken directly or from another AST node, and hands it to the subclass's _build.
 */
package com.ixrevex.core.compiler.common.ast;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.compiler.common.cst.CstNode;

import javax.annotation.Nullable;

/**
 * Base class for all implementations of {@link AstNode}.
 */
public abstract class AbstractAstNode<AstNodeT extends AstNode<?>> implements AstNode<AstNodeT>
{
    /**
     * Generic builder of {@link AstNode}s.
     *
     * @param <AstNodeT> AST node type to be built.
     * @param <BuilderT> Recursive helper type to support calls chaining.
     */
    public static abstract class Builder<AstNodeT extends AstNode<?>, BuilderT extends Builder<AstNodeT, ?>>
    {
        protected Builder()
        {
            // No CST node yet, so build and _getCstNode throw until one is set.
            cstNode = null;
        }

        protected Builder(final AstNode<?> sourceAstNode)
        {
            // Copies only the CST node from the source node, not its flags.
            this(sourceAstNode.getCstNode());
        }

        protected Builder(final CstNode cstNode)
        {
            this.cstNode = checkNotNull(cstNode);
        }

        public AstNodeT build()
        {
            // Fails with NullPointerException if neither a constructor nor setCstNode supplied a
            // node.
            checkNotNull(cstNode);
            return _build(cstNode);
        }

        @SuppressWarnings("unchecked")
        public BuilderT setCstNode(final AstNode<?> astNode)
        {
            // The CST node is not checked here; a null only surfaces when build or _getCstNode is
            // called.
            cstNode = astNode.getCstNode();
            // The cast holds only if each subclass names itself as BuilderT.
            return (BuilderT)this;
        }

        @SuppressWarnings("unchecked")
        public BuilderT setCstNode(final CstNode cstNode)
        {
            this.cstNode = checkNotNull(cstNode);
            return (BuilderT)this;
        }

        protected abstract AstNodeT _build(CstNode cstNode);

        protected CstNode _getCstNode()
        {
            return checkNotNull(cstNode);
        }

        @Nullable
        private CstNode cstNode;
    }


    protected AbstractAstNode(final AstNode<?> other)
    {
        this(other.getCstNode(), other.getFlags());
    }

    protected AbstractAstNode(final CstNode cstNode)
    {
        this(cstNode, ImmutableSet.<Flag>of());
    }

    protected AbstractAstNode(final CstNode cstNode, final ImmutableSet<Flag> flags)
    {
        this.cstNode = checkNotNull(cstNode);
        // Only SYNTHETIC is kept from the flag set and other flags are not stored, so getFlags
        // reports at most that one flag.
        this.synthetic = flags.contains(Flag.SYNTHETIC);
    }


    @Override
    public AstNodeT getChild(final int i)
    {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getChildCount()
    {
        return 0;
    }

    @Override
    public final CstNode getCstNode()
    {
        return cstNode;
    }

    @Override
    public int getFieldCount()
    {
        return 0;
    }

    @Override
    public String getFieldName(final int i)
    {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public AstNodeT getFieldValue(final int i)
    {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public ImmutableSet<Flag> getFlags()
    {
        // Rebuilds the reported flags from the single stored boolean.
        return synthetic ? FLAGS_SYNTHETIC : FLAGS_NONE;
    }

    @Override
    public Optional<? extends AstNodeT> getParent()
    {
        return Optional.absent();
    }

    @Override
    public final boolean isSynthetic()
    {
        return synthetic;
    }

    @Override
    public final String toString() {
        return _toStringHelper().toString();
    }

    protected MoreObjects.ToStringHelper _toStringHelper() {
        // Subclasses extend this helper to add their own values; null values are left out of the
        // output.
        return MoreObjects.toStringHelper(this)
                .omitNullValues()
                .add("cstNode", cstNode);
    }


    private final CstNode cstNode;
    private final boolean synthetic;
}

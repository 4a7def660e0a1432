package com.ixrevex.core.compiler.common.ast;

import com.google.common.collect.ImmutableSet;

/**
 * Interface for nodes representing text-like elements.
 *
 *
 */
public interface
TextAstNode<AstNodeT extends AstNode<?>>
    extends AstNode<AstNodeT>
{
    /**
     * Shared flag sets returned by text nodes so quoted nodes reuse one instance each.
     */
    public static final ImmutableSet<Flag> FLAGS_QUOTED =
        ImmutableSet.of(Flag.QUOTED);

    public static final ImmutableSet<Flag> FLAGS_QUOTED_SYNTHETIC =
        ImmutableSet.of(Flag.QUOTED, Flag.SYNTHETIC);

    /**
     * Get the <code>String</code> value of this node.
     */
    String getText();

    boolean isQuoted();

    /**
     * Returns a node marked as quoted, possibly this one.
     */
    TextAstNode<AstNodeT> replaceQuoted(final boolean quoted);
}

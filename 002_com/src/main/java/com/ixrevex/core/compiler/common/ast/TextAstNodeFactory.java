package com.ixrevex.core.compiler.common.ast;

import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.compiler.common.cst.CstNode;

/**
 * Interface for factories that create nodes representing text-like elements.
 *
 *
 */
public interface
TextAstNodeFactory<TextAstNodeT extends AstNode<?>>
{
    /**
     * Create a new {@link TextAstNode}.
     *
     * @param cstNode the corresponding CST node
     * @param flags AST node flags
     * @param text string value to store in the node
     */
    TextAstNodeT createTextAstNode(
        CstNode cstNode,
        ImmutableSet<AstNode.Flag> flags,
        String text);
}

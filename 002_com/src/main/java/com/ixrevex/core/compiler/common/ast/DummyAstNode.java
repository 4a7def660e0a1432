/*
 * Holds one shared AST node built on the DummyCstNode instance. getInstance returns it, and the
 * private constructor prevents any other instance.
 */
package com.ixrevex.core.compiler.common.ast;

import com.ixrevex.core.compiler.common.cst.DummyCstNode;

public final class
DummyAstNode
    extends AbstractAstNode<AstNode<?>>
{
    public static DummyAstNode
    getInstance()
    {
        return instance;
    }

    private DummyAstNode()
    {
        super(
            DummyCstNode.getInstance()
        );
    }

    private static final DummyAstNode instance = new DummyAstNode();
}

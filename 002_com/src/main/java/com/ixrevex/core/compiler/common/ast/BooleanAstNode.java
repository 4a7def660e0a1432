/*
 * AST node interface that exposes a boolean value through getBoolean.
 */
package com.ixrevex.core.compiler.common.ast;

public interface
BooleanAstNode<AstNodeT extends AstNode<?>>
    extends AstNode<AstNodeT>
{    
    boolean getBoolean();
}

/*
 * Declares the common type for every variable AST node, each handled through a visitor.
 */
package com.ixrevex.core.compiler.variable.ast;

import com.ixrevex.core.compiler.common.ast.AstNode;

public interface VariableAstNode extends AstNode<VariableAstNode> {
    <T> T accept(VariableAstVisitor<T> visitor);
}

/*
 * Holds an ordered ImmutableList of child AST nodes under one CST node, reusing the generic list
 * base for child handling, so the elements cannot change after construction.
 */
package com.ixrevex.core.compiler.calc.ast;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.ast.AbstractAstNodeList;
import com.ixrevex.core.compiler.common.cst.CstNode;

public final class CalcAstNodeList extends AbstractAstNodeList<CalcAstNode, CalcAstNode> implements CalcAstNode {

  /**
   * CalcAstNodeList Constructor
   *
   * @param cstNode CstNode that generates AstNode
   * @param children Children AstNodes
   */
  public CalcAstNodeList(final CstNode cstNode, final ImmutableList<CalcAstNode> children) {
    super(cstNode, children);
  }

  @Override
  public <T> T accept(final CalcAstVisitor<T> visitor) {
    // CalcAstVisitor has no handler for this type, so every accept call throws and a visitor
    // cannot dispatch on the list itself.
    throw new UnsupportedOperationException();
  }

}

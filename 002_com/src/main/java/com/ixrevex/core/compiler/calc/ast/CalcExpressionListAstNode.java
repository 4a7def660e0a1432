/*
 * Holds an ordered ImmutableList of child AST nodes like CalcAstNodeList, but unlike it supports
 * visitors: accept dispatches to visitExpressionList.
 */
package com.ixrevex.core.compiler.calc.ast;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.ast.AbstractAstNodeList;
import com.ixrevex.core.compiler.common.cst.CstNode;

public final class CalcExpressionListAstNode extends AbstractAstNodeList<CalcAstNode, CalcAstNode>
    implements CalcAstNode {

  /**
   * CalcExpressionListAstNode Constructor
   *
   * @param cstNode CstNode that generates AstNode
   * @param children Children AstNodes
   */
  public CalcExpressionListAstNode(final CstNode cstNode, final ImmutableList<CalcAstNode> children) {
    // Because the children come as an ImmutableList, the element sequence is fixed once the node
    // is built.
    super(cstNode, children);
  }

  @Override
  public <T> T accept(final CalcAstVisitor<T> visitor) {
    return visitor.visitExpressionList(this);
  }

}

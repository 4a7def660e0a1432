/*
 * Marks the not operator as a logical AST node with no fields of its own; its type also lets it
 * fill a binary logical expression's operator slot.
 */
package com.ixrevex.core.compiler.calc.ast;

import com.ixrevex.core.compiler.common.cst.CstNode;

public final class CalcNotLogicalOperatorAstNode extends CalcLogicalOperatorAstNode {

  /**
   * CalcNotLogicalOperatorAstNode Constructor
   *
   * @param cstNode CstNode that generates AstNode
   */
  public CalcNotLogicalOperatorAstNode(final CstNode cstNode) {
    super(cstNode);
  }

  @Override
  public <T> T accept(final CalcAstVisitor<T> visitor) {
    // Returns the visitor's not handler result.
    return visitor.visitNotLogicalOperator(this);
  }

}

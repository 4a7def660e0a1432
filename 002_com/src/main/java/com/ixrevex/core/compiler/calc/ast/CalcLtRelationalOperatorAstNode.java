/*
 * Marks the Lt operator as a relational AST node with no fields of its own, fit for the operator
 * slot of a binary relational expression.
 */
package com.ixrevex.core.compiler.calc.ast;

import com.ixrevex.core.compiler.common.cst.CstNode;

public final class CalcLtRelationalOperatorAstNode extends CalcRelationalOperatorAstNode {

  /**
   * CalcLtRelationalOperatorAstNode Constructor
   *
   * @param cstNode CstNode that generates AstNode
   */
  public CalcLtRelationalOperatorAstNode(final CstNode cstNode) {
    super(cstNode);
  }

  @Override
  public <T> T accept(final CalcAstVisitor<T> visitor) {
    // Returns the visitor's Lt handler result.
    return visitor.visitLtRelationalOperator(this);
  }

}

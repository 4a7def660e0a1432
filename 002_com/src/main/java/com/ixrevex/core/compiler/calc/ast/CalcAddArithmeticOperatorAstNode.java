/*
 * Marks the add operator as an arithmetic AST node with no fields of its own, fit for the operator
 * slot of a binary arithmetic expression.
 */
package com.ixrevex.core.compiler.calc.ast;

import com.ixrevex.core.compiler.common.cst.CstNode;

public final class CalcAddArithmeticOperatorAstNode extends CalcArithmeticOperatorAstNode {

  /**
   * CalcAddArithmeticOperatorAstNode Constructor
   *
   * @param cstNode CstNode that generates AstNode
   */
  public CalcAddArithmeticOperatorAstNode(final CstNode cstNode) {
    super(cstNode);
  }

  @Override
  public <T> T accept(final CalcAstVisitor<T> visitor) {
    // Returns whatever the visitor's add handler returns.
    return visitor.visitAddArithmeticOperator(this);
  }

}

package com.ixrevex.core.compiler.calc.ast;

import com.ixrevex.core.compiler.common.cst.CstNode;

/**
 * The type parameter restricts the operator child to arithmetic operators, so the compiler rejects
 * a logical or relational operator here.
 */
public final class CalcBinaryArithmeticExpressionAstNode
    extends CalcBinaryExpressionAstNode<CalcArithmeticOperatorAstNode> {

  /**
   * CalcBinaryArithmeticExpressionAstNode Constructor
   *
   * @param cstNode CstNode that generates AstNode
   * @param leftOperand Expressions preceding the binary operator
   * @param operator Binary operator
   * @param rightOperand Expressions following the binary operator
   */
  public CalcBinaryArithmeticExpressionAstNode(final CstNode cstNode, final CalcAstNode leftOperand,
      final CalcArithmeticOperatorAstNode operator, final CalcAstNode rightOperand) {
    super(cstNode, leftOperand, operator, rightOperand);
  }

  @Override
  public <T> T accept(final CalcAstVisitor<T> visitor) {
    // Dispatches to the binary arithmetic handler; the operator's own accept is left for the
    // visitor to call.
    return visitor.visitBinaryArithmeticExpression(this);
  }
}

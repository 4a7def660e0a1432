package com.ixrevex.core.compiler.calc.ast;

import com.ixrevex.core.compiler.common.cst.CstNode;

/**
 * Accepts only logical operators, but the NOT operator type also fits here because it shares that
 * base class.
 */
public final class CalcBinaryLogicalExpressionAstNode extends CalcBinaryExpressionAstNode<CalcLogicalOperatorAstNode> {

  /**
   * CalcBinaryLogicalExpressionAstNode Constructor
   *
   * @param cstNode CstNode that generates AstNode
   * @param leftOperand Expressions preceding the binary operator
   * @param operator Binary operator
   * @param rightOperand Expressions following the binary operator
   */
  public CalcBinaryLogicalExpressionAstNode(final CstNode cstNode, final CalcAstNode leftOperand,
      final CalcLogicalOperatorAstNode operator, final CalcAstNode rightOperand) {
    super(cstNode, leftOperand, operator, rightOperand);
  }

  @Override
  public <T> T accept(final CalcAstVisitor<T> visitor) {
    // Dispatches to the visitor's handler for binary logical expressions.
    return visitor.visitBinaryLogicalExpression(this);
  }
}

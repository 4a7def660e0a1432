package com.ixrevex.core.compiler.calc.ast;

import com.ixrevex.core.compiler.common.cst.CstNode;

/**
 * The type parameter restricts the operator child to relational operators such as eq, lt or
 * contains.
 */
public final class CalcBinaryRelationalExpressionAstNode
    extends CalcBinaryExpressionAstNode<CalcRelationalOperatorAstNode> {

  /**
   * CalcBinaryRelationalExpressionAstNode Constructor
   *
   * @param cstNode CstNode that generates AstNode
   * @param leftOperand Expressions preceding the binary operator
   * @param operator Binary operator
   * @param rightOperand Expressions following the binary operator
   */
  public CalcBinaryRelationalExpressionAstNode(final CstNode cstNode, final CalcAstNode leftOperand,
      final CalcRelationalOperatorAstNode operator, final CalcAstNode rightOperand) {
    super(cstNode, leftOperand, operator, rightOperand);
  }

  @Override
  public <T> T accept(final CalcAstVisitor<T> visitor) {
    // Dispatches to the visitor's handler for binary relational expressions.
    return visitor.visitBinaryRelationalExpression(this);
  }
}

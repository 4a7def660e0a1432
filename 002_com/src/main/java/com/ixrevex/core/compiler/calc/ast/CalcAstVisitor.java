/*
 * Declares one handler per calc AST node class, each taking that exact class and returning the
 * visitor's result type T; CalcAstNodeList is the exception and has no handler. A node's accept
 * calls its matching handler, so an implementation picks behavior by node type without instanceof
 * checks or casts. Adding a node class means adding a method here, which every implementation must
 * then provide.
 */
package com.ixrevex.core.compiler.calc.ast;

public interface CalcAstVisitor<T> {

  /**
   * Operator nodes carry no operands; a binary expression handler can reach this one through
   * getOperator() and call accept on it.
   */
  T visitAddArithmeticOperator(CalcAddArithmeticOperatorAstNode astNode);

  T visitAndLogicalOperator(CalcAndLogicalOperatorAstNode astNode);

  /**
   * The node's children are the variable name at index 0 and the value at index 1.
   */
  T visitAssignmentExpression(CalcAssignmentExpressionAstNode astNode);

  T visitBeginswithRelationalOperator(CalcBeginswithRelationalOperatorAstNode astNode);

  /**
   * The three binary expression handlers each get a node whose children 0, 1 and 2 are the left
   * operand, operator and right operand.
   */
  T visitBinaryArithmeticExpression(CalcBinaryArithmeticExpressionAstNode astNode);

  T visitBinaryLogicalExpression(CalcBinaryLogicalExpressionAstNode astNode);

  T visitBinaryRelationalExpression(CalcBinaryRelationalExpressionAstNode astNode);

  T visitBoolean(CalcBooleanAstNode astNode);

  T visitContainsRelationalOperator(CalcContainsRelationalOperatorAstNode astNode);

  T visitDivideArithmeticOperator(CalcDivideArithmeticOperatorAstNode astNode);

  T visitEndswithRelationalOperator(CalcEndswithRelationalOperatorAstNode astNode);

  T visitEqRelationalOperator(CalcEqRelationalOperatorAstNode astNode);

  /**
   * Unlike CalcAstNodeList, this list type accepts visitors and lands here.
   */
  T visitExpressionList(CalcExpressionListAstNode astNode);

  /**
   * The node's children are the array variable name at index 0 and the per-element block at index
   * 1.
   */
  T visitForeachExpression(CalcForeachExpressionAstNode astNode);

  /**
   * Parameters arrive as a CalcAstNodeList, whose accept throws, so they are reached through
   * getParameters and visited one element at a time.
   */
  T visitFunctionCallExpression(CalcFunctionCallExpressionAstNode astNode);

  T visitGeRelationalOperator(CalcGeRelationalOperatorAstNode astNode);

  T visitGtRelationalOperator(CalcGtRelationalOperatorAstNode astNode);

  T visitLeRelationalOperator(CalcLeRelationalOperatorAstNode astNode);

  T visitLtRelationalOperator(CalcLtRelationalOperatorAstNode astNode);

  T visitModuloArithmeticOperator(CalcModuloArithmeticOperatorAstNode astNode);

  T visitMultiplyArithmeticOperator(CalcMultiplyArithmeticOperatorAstNode astNode);

  T visitNeRelationalOperator(CalcNeRelationalOperatorAstNode astNode);

  T visitNotLogicalOperator(CalcNotLogicalOperatorAstNode astNode);

  T visitNumber(final CalcNumberAstNode astNode);

  T visitOrLogicalOperator(CalcOrLogicalOperatorAstNode astNode);

  T visitPowerArithmeticOperator(CalcPowerArithmeticOperatorAstNode astNode);

  T visitSubtractArithmeticOperator(CalcSubtractArithmeticOperatorAstNode astNode);

  T visitTeqRelationalOperator(CalcTeqRelationalOperatorAstNode astNode);

  T visitTernaryRelationalExpression(CalcTernaryRelationalExpressionAstNode astNode);

  T visitText(final CalcTextAstNode astNode);

  T visitUnaryArithmeticExpression(CalcUnaryArithmeticExpressionAstNode astNode);

  T visitUnaryLogicalExpression(CalcUnaryLogicalExpressionAstNode astNode);

  T visitVariableName(CalcVariableNameAstNode astNode);

}

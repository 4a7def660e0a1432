/*
 * Marks the divide operator as an arithmetic AST node with no fields of its own, fit for the
 * operator slot of a binary arithmetic expression.
 */
package com.ixrevex.core.compiler.calc.ast;

import com.ixrevex.core.compiler.common.cst.CstNode;

public final class CalcDivideArithmeticOperatorAstNode extends CalcArithmeticOperatorAstNode {

  /**
   * CalcDivideArithmeticOperatorAstNode Constructor
   *
   * @param cstNode CstNode that generates AstNode
   */
  public CalcDivideArithmeticOperatorAstNode(final CstNode cstNode) {
    super(cstNode);
  }

  @Override
  public <T> T accept(final CalcAstVisitor<T> visitor) {
    // Returns the visitor's divide handler result.
    return visitor.visitDivideArithmeticOperator(this);
  }

}

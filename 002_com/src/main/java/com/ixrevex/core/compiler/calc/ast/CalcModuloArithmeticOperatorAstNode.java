/*
 * Marks the modulo operator as an arithmetic AST node with no fields of its own, fit for the
 * operator slot of a binary arithmetic expression.
 */
package com.ixrevex.core.compiler.calc.ast;

import com.ixrevex.core.compiler.common.cst.CstNode;

public final class CalcModuloArithmeticOperatorAstNode extends CalcArithmeticOperatorAstNode {

  /**
   * CalcModuloArithmeticOperatorAstNode Constructor
   *
   * @param cstNode CstNode that generates AstNode
   */
  public CalcModuloArithmeticOperatorAstNode(final CstNode cstNode) {
    super(cstNode);
  }

  @Override
  public <T> T accept(final CalcAstVisitor<T> visitor) {
    // Returns the visitor's modulo handler result.
    return visitor.visitModuloArithmeticOperator(this);
  }

}

/*
 * Marks the and operator as a logical AST node with no fields of its own, fit for the operator
 * slot of a binary logical expression.
 */
package com.ixrevex.core.compiler.calc.ast;

import com.ixrevex.core.compiler.common.cst.CstNode;

public final class CalcAndLogicalOperatorAstNode extends CalcLogicalOperatorAstNode {

  /**
   * CalcAndLogicalOperatorAstNode Constructor
   *
   * @param cstNode CstNode that generates AstNode
   */
  public CalcAndLogicalOperatorAstNode(final CstNode cstNode) {
    super(cstNode);
  }

  @Override
  public <T> T accept(final CalcAstVisitor<T> visitor) {
    // Returns whatever the visitor's and handler returns.
    return visitor.visitAndLogicalOperator(this);
  }

}

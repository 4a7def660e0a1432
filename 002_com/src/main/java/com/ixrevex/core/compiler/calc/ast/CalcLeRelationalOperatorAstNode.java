/*
 * Marks the Le operator as a relational AST node with no fields of its own, fit for the operator
 * slot of a binary relational expression.
 */
package com.ixrevex.core.compiler.calc.ast;

import com.ixrevex.core.compiler.common.cst.CstNode;

public final class CalcLeRelationalOperatorAstNode extends CalcRelationalOperatorAstNode {

  /**
   * CalcLeRelationalOperatorAstNode Constructor
   *
   * @param cstNode CstNode that generates AstNode
   */
  public CalcLeRelationalOperatorAstNode(final CstNode cstNode) {
    super(cstNode);
  }

  @Override
  public <T> T accept(final CalcAstVisitor<T> visitor) {
    // Returns the visitor's Le handler result.
    return visitor.visitLeRelationalOperator(this);
  }

}

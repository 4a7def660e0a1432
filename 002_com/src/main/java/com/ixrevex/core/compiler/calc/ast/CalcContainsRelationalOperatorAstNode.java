/*
 * Marks the contains operator as a relational AST node with no fields of its own, fit for the
 * operator slot of a binary relational expression.
 */
package com.ixrevex.core.compiler.calc.ast;

import com.ixrevex.core.compiler.common.cst.CstNode;

public final class CalcContainsRelationalOperatorAstNode extends CalcRelationalOperatorAstNode {

  /**
   * CalcContainsRelationalOperatorAstNode Constructor
   *
   * @param cstNode CstNode that generates AstNode
   */
  public CalcContainsRelationalOperatorAstNode(final CstNode cstNode) {
    super(cstNode);
  }

  @Override
  public <T> T accept(final CalcAstVisitor<T> visitor) {
    // Returns the visitor's contains handler result.
    return visitor.visitContainsRelationalOperator(this);
  }

}

package com.ixrevex.core.compiler.calc.ast;

import com.ixrevex.core.compiler.common.cst.CstNode;

/**
 * Abstract Logical Operator Abstract Syntax class
 */
public abstract class CalcLogicalOperatorAstNode extends CalcOperatorAstNode {

  /**
   * CalcLogicalOperatorAstNode Constructor
   *
   * @param cstNode CstNode that generates AstNode
   */
  public CalcLogicalOperatorAstNode(final CstNode cstNode) {
    // Shared base for AND, OR and NOT, so all three fit the operator slot of a binary logical
    // expression.
    super(cstNode);
  }

}

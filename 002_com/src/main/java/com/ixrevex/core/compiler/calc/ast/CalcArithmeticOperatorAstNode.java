package com.ixrevex.core.compiler.calc.ast;

import com.ixrevex.core.compiler.common.cst.CstNode;

/**
 * Abstract Arithmetic Operator Abstract Syntax Tree class
 */
public abstract class CalcArithmeticOperatorAstNode extends CalcOperatorAstNode {

  /**
   * CalcArithmeticOperatorAstNode Constructor
   *
   * @param cstNode CstNode that generates AstNode
   */
  public CalcArithmeticOperatorAstNode(final CstNode cstNode) {
    // Public constructor on an abstract class, so only subclasses can still create instances.
    super(cstNode);
  }

}

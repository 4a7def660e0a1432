package com.ixrevex.core.compiler.calc.ast;

import com.ixrevex.core.compiler.common.cst.CstNode;

/**
 * Abstract Expression Abstract Syntax Tree class
 */
public abstract class CalcExpressionAstNode extends CalcAbstractAstNode {

  /**
   * CalcExpressionAstNode Constructor
   *
   * @param cstNode CstNode that generates AstNode
   */
  protected CalcExpressionAstNode(final CstNode cstNode) {
    // Shared base for nodes with child expressions; it adds nothing beyond passing the CstNode up.
    super(cstNode);
  }

}

package com.ixrevex.core.compiler.calc.ast;

import com.ixrevex.core.compiler.common.ast.AbstractAstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;

/**
 * Abstract Abstract Syntax Tree class
 */
abstract class CalcAbstractAstNode extends AbstractAstNode<CalcAstNode> implements CalcAstNode {

  /**
   * CalcAbstractAstNode Constructor
   *
   * @param cstNode CstNode that generates AstNode
   */
  protected CalcAbstractAstNode(final CstNode cstNode) {
    // Only the CstNode is passed up; subclasses hold their own children and define getChild and
    // getChildCount themselves.
    super(cstNode);
  }

}

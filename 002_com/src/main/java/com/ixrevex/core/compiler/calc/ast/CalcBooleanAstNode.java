package com.ixrevex.core.compiler.calc.ast;

import com.ixrevex.core.compiler.common.ast.AbstractBooleanAstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;

/**
 * Literal leaf node; the base class stores the boolean value, and this class adds only visitor
 * dispatch.
 */
public final class CalcBooleanAstNode extends AbstractBooleanAstNode<CalcAstNode> implements CalcAstNode {

  /**
   * CalcBooleanAstNode Constructor
   *
   * @param cstNode CstNode that generates AstNode
   * @param boolean_ Boolean value
   */
  public CalcBooleanAstNode(final CstNode cstNode, final boolean boolean_) {
    super(cstNode, boolean_);
  }

  @Override
  public <T> T accept(final CalcAstVisitor<T> visitor) {
    // Dispatches to the visitor's boolean literal handler.
    return visitor.visitBoolean(this);
  }

}

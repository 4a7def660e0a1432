package com.ixrevex.core.compiler.calc.ast;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;

public final class CalcForeachExpressionAstNode extends CalcExpressionAstNode {

  /**
   * The field order differs from the child order; getChild puts the array name first and the block
   * second.
   */
  private final CalcAstNode block;

  private final CalcAstNode arrayVariableName;

  /**
   * CalcForeachExpressionAstNode Constructor
   *
   * @param cstNode CstNode that generates AstNode
   * @param arrayVariableName Name of the array variable to iterate over
   * @param block Block of calculation expressions for each element
   */
  public CalcForeachExpressionAstNode(final CstNode cstNode, final CalcAstNode arrayVariableName,
      final CalcAstNode block) {
    super(cstNode);

    // Both children are checked for null here, so neither getters nor getChild can return null.
    this.arrayVariableName = Preconditions.checkNotNull(arrayVariableName);
    this.block = Preconditions.checkNotNull(block);
  }

  @Override
  public <T> T accept(final CalcAstVisitor<T> visitor) {
    return visitor.visitForeachExpression(this);
  }

  /**
   * Typed as a general node rather than a variable name node, so any node kind is accepted here.
   */
  public CalcAstNode getArrayVariableName() {
    return this.arrayVariableName;
  }

  /**
   * Block of calculation expressions for each element
   *
   * @return <code>CalcAstNode</code> Block of calculation expressions for each element
   */
  public CalcAstNode getBlock() {
    return this.block;
  }

  @Override
  public CalcAstNode getChild(final int i) {
    switch (i) {
      case 0:
        // Index 0 is the array name and 1 is the block, matching the constructor parameter order.
        return this.arrayVariableName;

      case 1:
        return this.block;

      default:
        throw new IndexOutOfBoundsException("" + i);
    }
  }

  @Override
  public int getChildCount() {
    return 2;
  }

  @Override
  protected MoreObjects.ToStringHelper _toStringHelper() {
    return super._toStringHelper().add("arrayVariableName", this.arrayVariableName).add("block", this.block);
  }
}

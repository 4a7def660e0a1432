package com.ixrevex.core.compiler.calc.ast;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;

/**
 * Abstract Binary Expression Abstract Syntax Tree class
 */
public abstract class CalcBinaryExpressionAstNode<OperatorAstNodeT extends CalcOperatorAstNode>
    extends CalcExpressionAstNode {

  /** Expressions preceding the binary operator */
  private final CalcAstNode leftOperand;

  /** Binary operator */
  private final OperatorAstNodeT operator;

  /** Expressions following the binary operator */
  private final CalcAstNode rightOperand;

  /**
   * CalcBinaryExpressionAstNode Constructor
   *
   * @param cstNode CstNode that generates AstNode
   * @param leftOperand Expressions preceding the binary operator
   * @param operator Binary operator
   * @param rightOperand Expressions following the binary operator
   */
  protected CalcBinaryExpressionAstNode(final CstNode cstNode, final CalcAstNode leftOperand,
      final OperatorAstNodeT operator, final CalcAstNode rightOperand) {
    // Base for all binary expressions. Children are always left operand, operator and right
    // operand, at indices 0, 1 and 2.
    super(cstNode);

    // Null checks run in constructor order, so the first missing child is the one reported.
    this.leftOperand = Preconditions.checkNotNull(leftOperand);
    this.operator = Preconditions.checkNotNull(operator);
    this.rightOperand = Preconditions.checkNotNull(rightOperand);
  }

  /**
   * The method is final so every binary expression keeps the same three-child layout.
   */
  @Override
  public final CalcAstNode getChild(final int i) {
    switch (i) {
      case 0:
        return this.leftOperand;
      case 1:
        // The operator is a real child node, so a generic tree walk visits it between the two
        // operands.
        return this.operator;
      case 2:
        return this.rightOperand;
      default:
        // Indices outside 0 to 2 throw with the offending index as the message.
        throw new IndexOutOfBoundsException("" + i);
    }
  }

  @Override
  public final int getChildCount() {
    // Fixed at 3 and must stay in step with the cases in getChild.
    return 3;
  }

  /**
   * Expressions preceding the binary operator
   *
   * @return <code>CalcAstNode</code> Expressions preceding the binary operator
   */
  public final CalcAstNode getLeftOperand() {
    return this.leftOperand;
  }

  /**
   * Binary operator
   *
   * @return <code>CalcAstNode</code> Binary operator
   */
  public final OperatorAstNodeT getOperator() {
    // Returns the narrowed operator type, so callers need no cast.
    return this.operator;
  }

  /**
   * Expressions following the binary operator
   *
   * @return <code>CalcAstNode</code> Expressions following the binary operator
   */
  public final CalcAstNode getRightOperand() {
    return this.rightOperand;
  }

  @Override
  protected MoreObjects.ToStringHelper _toStringHelper() {
    return super._toStringHelper().add("leftOperand", this.leftOperand).add("operator", this.operator).add(
        "rightOperand", this.rightOperand);
  }

}

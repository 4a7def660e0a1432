/*
 * Represents an assignment as an AST node with two fixed children, the target variable name and
 * the value node, both required at construction. Traversal reaches them either by index through
 * getChild and getChildCount or by the typed getters, which return the same two objects. A visitor
 * receives the whole node through accept.
 */
package com.ixrevex.core.compiler.calc.ast;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;

public final class CalcAssignmentExpressionAstNode extends CalcExpressionAstNode {

  /** Variable name */
  private final CalcVariableNameAstNode variableName;

  /** Variable value */
  private final CalcAstNode variableValue;

  /**
   * CalcAssignmentExpressionAstNode Constructor
   *
   * @param cstNode CstNode that generates AstNode
   * @param variableName Variable name
   * @param variableValue Variable value
   */
  public CalcAssignmentExpressionAstNode(final CstNode cstNode, final CalcVariableNameAstNode variableName,
      final CalcAstNode variableValue) {
    super(cstNode);

    // checkNotNull throws NullPointerException on a null argument, so both children are always
    // present and getChild never returns null.
    this.variableName = Preconditions.checkNotNull(variableName);
    this.variableValue = Preconditions.checkNotNull(variableValue);
  }

  @Override
  public <T> T accept(final CalcAstVisitor<T> visitor) {
    return visitor.visitAssignmentExpression(this);
  }

  @Override
  public CalcAstNode getChild(final int i) {
    // Index 0 is the name and 1 the value; any other index, such as 2 or -1, throws with that
    // index as the message.
    switch (i) {
      case 0:
        return this.variableName;
      case 1:
        return this.variableValue;
      default:
        throw new IndexOutOfBoundsException("" + i);
    }
  }

  @Override
  public int getChildCount() {
    // Must match the cases accepted by getChild above.
    return 2;
  }

  /**
   * Variable name
   *
   * @return <code>CalcVariableNameAstNode</code> Variable name
   */
  public CalcVariableNameAstNode getVariableName() {
    return this.variableName;
  }

  /**
   * Variable value
   *
   * @return <code>CalcAstNode</code> Variable value
   */
  public CalcAstNode getVariableValue() {
    return this.variableValue;
  }

  @Override
  protected MoreObjects.ToStringHelper _toStringHelper() {
    return super._toStringHelper().add("variableName", this.variableName).add("variableValue", this.variableValue);
  }
}

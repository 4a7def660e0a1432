/*
 * Represents a function call with two required children: the function name as a text node and the
 * parameters as a CalcAstNodeList. Index access through getChild and the typed getters return the
 * same two objects, and a null constructor argument throws NullPointerException. A visitor
 * receives the whole node through accept.
 */
package com.ixrevex.core.compiler.calc.ast;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;

public final class CalcFunctionCallExpressionAstNode extends CalcExpressionAstNode {

  private final CalcTextAstNode functionName;

  /**
   * A list node whose accept throws, so the parameters are visited one element at a time rather
   * than through accept on this field.
   */
  private final CalcAstNodeList parameters;

  /**
   * CalcFunctionCallExpressionAstNode Constructor
   *
   * @param cstNode CstNode that generates AstNode
   * @param functionName Name of the called function
   * @param parameters Parameters passed to the function
   */
  public CalcFunctionCallExpressionAstNode(final CstNode cstNode, final CalcTextAstNode functionName,
      final CalcAstNodeList parameters) {
    super(cstNode);

    this.functionName = Preconditions.checkNotNull(functionName);
    this.parameters = Preconditions.checkNotNull(parameters);
  }

  @Override
  public <T> T accept(final CalcAstVisitor<T> visitor) {
    return visitor.visitFunctionCallExpression(this);
  }

  @Override
  public CalcAstNode getChild(final int i) {
    // Index 0 is the name and 1 the parameter list; getChild(2) throws IndexOutOfBoundsException
    // with message "2".
    switch (i) {
      case 0:
        return this.functionName;

      case 1:
        return this.parameters;

      default:
        throw new IndexOutOfBoundsException("" + i);
    }
  }

  @Override
  public int getChildCount() {
    // Must match the cases accepted by getChild above.
    return 2;
  }

  public CalcTextAstNode getFunctionName() {
    return this.functionName;
  }

  public CalcAstNodeList getParameters() {
    return this.parameters;
  }

  @Override
  protected MoreObjects.ToStringHelper _toStringHelper() {
    return super._toStringHelper().add("functionName", this.functionName).add("parameters", this.parameters);
  }
}

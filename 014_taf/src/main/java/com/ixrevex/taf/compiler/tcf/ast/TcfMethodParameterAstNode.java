/*
 * AST node for one method parameter, built from a data type name, a direction and a parameter
 * name, none of which may be null. Visitors reach it through visitMethodParameter, and its parts
 * are read through the getters.
 */
package com.ixrevex.taf.compiler.tcf.ast;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.taf.compiler.taf.ast.TafTextAstNode;

public final class TcfMethodParameterAstNode extends TcfAbstractAstNode {

  /**
   * How a value passes through the parameter; the constructor requires one of these three values
   * and rejects null.
   */
  public enum Direction {

    IN, OUT, INOUT;
  }

  private final TafTextAstNode dataType;
  private final Direction      direction;
  private final TafTextAstNode name;

  public TcfMethodParameterAstNode(final CstNode cstNode,
      final TafTextAstNode dataType, final Direction direction,
      final TafTextAstNode name) {

    super(cstNode);
    this.dataType = Preconditions.checkNotNull(dataType);
    this.direction = Preconditions.checkNotNull(direction);
    this.name = Preconditions.checkNotNull(name);
  }

  @Override
  public <T> T accept(final TcfAstVisitor<T> visitor) {

    return visitor.visitMethodParameter(this);
  }

  public TafTextAstNode getDataType() {

    return dataType;
  }

  public Direction getDirection() {

    return direction;
  }

  public TafTextAstNode getName() {

    return name;
  }

  /**
   * The data type and name print as plain text rather than as nested nodes.
   */
  @Override
  protected MoreObjects.ToStringHelper _toStringHelper() {

    return super._toStringHelper()
        .add("dataType", dataType.getText())
        .add("direction", direction)
        .add("name", name.getText());
  }
}

/*
 * Return-value variant that wraps one required text node, exposed both through a getter and as
 * field 0 of the indexed field accessors. Calling accept on it throws
 * UnsupportedOperationException.
 */
package com.ixrevex.taf.compiler.tcf.ast;

import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.taf.compiler.taf.ast.TafAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafTextAstNode;

public final class TcfMethodStaticReturnValueAstNode
    extends TcfMethodReturnValueAstNode {

  private final TafTextAstNode staticText;

  public
      TcfMethodStaticReturnValueAstNode(
          final CstNode cstNode,
          final TafTextAstNode staticText) {
    super(cstNode);
    this.staticText = Preconditions.checkNotNull(staticText);
  }

  @Override
  public <T> T accept(final TcfAstVisitor<T> visitor) {

    throw new UnsupportedOperationException();
  }

  /**
   * Always one field, matching the single case in getFieldName and getFieldValue.
   */
  public int getFieldCount() {

    return 1;
  }

  /**
   * Field names and values line up by index: 0 is staticText, and any other index, negatives
   * included, throws.
   */
  public String getFieldName(final int i) {

    switch (i) {
    case 0: {
      return "staticText";
    }
    default: {

      throw new IndexOutOfBoundsException("" + i);
    }
    }
  }

  @Override
  public TafAstNode getFieldValue(final int i) {

    switch (i) {
    case 0: {
      return staticText;
    }
    default: {

      throw new IndexOutOfBoundsException("" + i);
    }
    }
  }

  public TafTextAstNode getStaticText() {

    return staticText;
  }
}

/*
 * Return-value variant with no fields beyond its source node; calling accept on it throws
 * UnsupportedOperationException.
 */
package com.ixrevex.taf.compiler.tcf.ast;

import com.ixrevex.core.compiler.common.cst.CstNode;

public final class TcfMethodResultsReturnValueAstNode
    extends TcfMethodReturnValueAstNode {

  public TcfMethodResultsReturnValueAstNode(final CstNode cstNode) {

    super(cstNode);
  }

  @Override
  public <T> T accept(final TcfAstVisitor<T> visitor) {

    throw new UnsupportedOperationException();
  }
}

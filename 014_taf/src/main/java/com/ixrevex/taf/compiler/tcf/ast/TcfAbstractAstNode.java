package com.ixrevex.taf.compiler.tcf.ast;

import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.taf.compiler.taf.ast.TafAbstractAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafAstVisitor;

/**
 * Base for TCF nodes: it reroutes the generic TAF visitor entry point to a TCF-specific accept, so
 * subclasses only implement the TCF form.
 */
abstract class TcfAbstractAstNode extends TafAbstractAstNode {

  protected TcfAbstractAstNode(final CstNode cstNode) {

    super(cstNode);
  }

  public abstract <T> T accept(TcfAstVisitor<T> visitor);

  // The visitor is expected to be a TcfAstVisitor; dispatch to the TCF variant.
  @Override
  public <T> T accept(final TafAstVisitor<T> visitor) {

    // The cast is unchecked; a visitor that is not a TcfAstVisitor fails here with
    // ClassCastException.
    return (T) accept((TcfAstVisitor) visitor);
  }
}

/*
 * Common base for the method return-value variants; it adds nothing beyond the source node.
 */
package com.ixrevex.taf.compiler.tcf.ast;

import com.ixrevex.core.compiler.common.cst.CstNode;

public abstract class TcfMethodReturnValueAstNode
    extends TcfAbstractAstNode {

  protected TcfMethodReturnValueAstNode(final CstNode cstNode) {

    super(cstNode);
  }
}

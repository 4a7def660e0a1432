/*
 * Immutable list of method nodes that is held by a class node and supplies that class's children,
 * with storage and indexing inherited from the shared list base. It reports no TML version of its
 * own, and accept throws UnsupportedOperationException, so visitors cannot dispatch on it.
 */
package com.ixrevex.taf.compiler.tcf.ast;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.ast.AbstractAstNodeList;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.taf.compiler.taf.ast.TafAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafAstVisitor;
import com.ixrevex.taf.compiler.taf.ast.TafVersionAstNode;

public final class TcfMethodAstNodeList
    extends AbstractAstNodeList<TafAstNode, TcfMethodAstNode>
    implements TafAstNode {

  public TcfMethodAstNodeList(final CstNode cstNode,
      final ImmutableList<TcfMethodAstNode> astNodeList) {

    super(cstNode, astNodeList);
  }

  @Override
  public <T> T accept(final TafAstVisitor<T> visitor) {

    throw new UnsupportedOperationException();
  }

  @Override
  public Optional<TafVersionAstNode> getTmlVersion() {

    return Optional.absent();
  }
}

/*
 * Immutable list of parameter nodes that forms the optional parameter child of a method node, with
 * storage and indexing inherited from the shared list base. It reports no TML version of its own,
 * and accept throws UnsupportedOperationException, so visitors cannot dispatch on it.
 */
package com.ixrevex.taf.compiler.tcf.ast;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.ast.AbstractAstNodeList;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.taf.compiler.taf.ast.TafAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafAstVisitor;
import com.ixrevex.taf.compiler.taf.ast.TafVersionAstNode;

public final class TcfMethodParameterAstNodeList
    extends
    AbstractAstNodeList<TafAstNode, TcfMethodParameterAstNode>
    implements TafAstNode {

  public TcfMethodParameterAstNodeList(final CstNode cstNode,
      final ImmutableList<TcfMethodParameterAstNode> nodeList) {

    super(cstNode, nodeList);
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

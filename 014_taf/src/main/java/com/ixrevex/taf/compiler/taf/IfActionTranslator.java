/*
 * Translates an IfAction into an IF tag together with the ElseIfAction and ElseAction nodes that
 * ActionTranslator gathered after it. The EXPR attribute is compiled from the required Expression
 * child of the action's specification. The tag's block holds the translated body followed by the
 * translated else branches, each going through the normal block translation and the action
 * registry.
 */
package com.ixrevex.taf.compiler.taf;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlBlockAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAstNode;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;

import org.slf4j.Logger;

final class IfActionTranslator extends ActionTranslator {

  public IfActionTranslator(final TafActionAstNode actionAstNode,
      final ImmutableList<TafActionAstNode> elseActionAstNodes, final Logger logger,
      final TafRegistries registries, final TafCompilerWarningListener warningListener) {
    super(actionAstNode, logger, registries, warningListener);
    this.elseActionAstNodes = Preconditions.checkNotNull(elseActionAstNodes);
  }

  /**
   * Overrides the whole translation rather than _toTmlAstNode, so no TAF:ACTION wrapper or output
   * attributes are produced for an IfAction; a missing Expression child is handled by
   * getRequiredChild.
   */
  @Override
  public TmlAstNode toTmlAstNode() {
    return TmlTagAstNode.builder(_getActionAstNode())
        .setTagName("IF")
        .setAttribute("EXPR",
                      _compileXmlElementAstNode(_getActionAstNode().getSpecification()
                                                .getRequiredChild("Expression")))
        .setBlock(TmlBlockAstNode.builder()
                   .setCstNode(_getActionAstNode())
                   .addAll(_toTmlBlockAstNode(_getActionAstNode(),
                                              _getActionAstNode().getBlock()))
                   // Translate the ElseIfAction and ElseAction nodes that follow this IfAction.
                   .addAll(toTmlBlockAstNode(_getActionAstNode(),
                                             elseActionAstNodes,
                                             _getLogger(),
                                             _getRegistries(),
                                             _getWarningListener()))
                   .build())
        .build();
  }

  private final ImmutableList<TafActionAstNode> elseActionAstNodes;

}

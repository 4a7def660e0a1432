/*
 * Turns a delete action into a tag named by _getActionTagName. DSID comes from the action's data
 * source id, and FROM from the first table of the required Tables child. When a Criteria child
 * exists, a WHERE attribute is added, built from those criteria resolved against the
 * DataDictionary child.
 */
package com.ixrevex.sal.action_translator;

import com.google.common.base.Optional;
import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAstNode;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.TafCompilerWarningListener;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlElementAstNode;

import org.slf4j.Logger;

final class DeleteActionTranslator extends StructuredDataActionTranslator {

  DeleteActionTranslator(
      final TafActionAstNode actionAstNode,
      final Logger logger,
      final TafRegistries registries,
      final TafCompilerWarningListener warningListener) {
    super(actionAstNode, logger, registries, warningListener);
  }

  @Override
  protected TmlAstNode _toTmlAstNode() {
    final TafActionAstNode actionAstNode = _getActionAstNode();

    TmlTagAstNode.Builder builder =
        TmlTagAstNode.builder(actionAstNode)
            .setTagName(_getActionTagName())
            .setAttribute(
                "DSID",
                _compileTafTextAstNode(actionAstNode.getDataSourceId().get()))
            .setAttribute(
                "FROM",
                new Tables(actionAstNode.getSpecification().getRequiredChild("Tables"))
                    .get(0)
                    .toTmlAstNode());

    final Optional<XmlElementAstNode> whereCriteriaSpecification =
        actionAstNode.getSpecification().getOptionalChild("Criteria");
    // DataDictionary is looked up only when criteria exist, so a delete without Criteria needs no
    // DataDictionary child.
    if (whereCriteriaSpecification.isPresent()) {
      builder = builder.setAttribute(
          "WHERE",
          new Criteria(
              new DataDictionary(
                  actionAstNode.getSpecification().getRequiredChild("DataDictionary")),
              whereCriteriaSpecification.get())
              .toTmlAstNode());
    }

    return builder.build();
  }

}

/*
 * Turns a command-line action into a TML tree. The tree assigns the result of an EXEC tag to the
 * name "resultSet" in the request scope. EXEC's main value is the compiled Command child, which is
 * required. When the required VariableList has VariableItem children, each one becomes an ENTRY
 * with KEY from its Name and VALUE from its Value. The entries are gathered into a MAP of TYPE
 * "ANY" and attached to EXEC as ENVP. The tree is assembled from the inside out: entries, then the
 * map, then EXEC, then the outer ASSIGN.
 */
package com.ixrevex.sal.action_translator;

import com.google.common.collect.ImmutableCollection;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTextAstNode;
import com.ixrevex.core.server.scope.TsRequestScope;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.ActionTranslator;
import com.ixrevex.taf.compiler.taf.TafCompilerWarningListener;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlElementAstNode;

import org.slf4j.Logger;

final class CommandLineActionTranslator extends ActionTranslator {

  CommandLineActionTranslator(
      final TafActionAstNode actionAstNode,
      final Logger logger,
      final TafRegistries registries,
      final TafCompilerWarningListener warningListener) {
    super(actionAstNode, logger, registries, warningListener);
  }

  @Override
  protected TmlAstNode _toTmlAstNode() {
    final TafActionAstNode actionAstNode = _getActionAstNode();

    // The compiled Command goes in through addAttributeValue, as an unnamed attribute value of
    // EXEC rather than under an attribute name.
    TmlTagAstNode.Builder execBuilder =
        TmlTagAstNode.builder(actionAstNode)
            .setTagName("EXEC")
            .addAttributeValue(
                _compileXmlElementAstNode(
                    actionAstNode.getSpecification().getRequiredChild("Command")));

    // VariableList is looked up through getRequiredChild even when the action passes no variables;
    // only its VariableItem children are optional.
    final XmlElementAstNode variableListSpecification =
        actionAstNode.getSpecification().getRequiredChild("VariableList");
    final ImmutableCollection<XmlElementAstNode>
      variableItemSpecifications = variableListSpecification.getChildren("VariableItem");
    // With no VariableItem children, no ENVP attribute is set at all, so EXEC carries no empty
    // MAP.
    if (!variableItemSpecifications.isEmpty()) {
      TmlTagAstNode.Builder envpMapTagAstNodeBuilder =
          TmlTagAstNode.builder(actionAstNode)
              .setTagName("MAP")
              .setAttribute(
                  "TYPE",
                  TmlTextAstNode.valueOf(actionAstNode.getCstNode(),
                                         AstNode.FLAGS_SYNTHETIC,
                                         "ANY"));
      // Entries are added in document order, and each ENTRY is tied to its own VariableItem node
      // rather than to the action. Two items with the same Name give two ENTRY nodes, since
      // nothing here removes duplicates.
      for (final XmlElementAstNode variableItemSpecification : variableItemSpecifications) {
        envpMapTagAstNodeBuilder.addAttributeValue(
            TmlTagAstNode.builder(variableItemSpecification)
                .setTagName("ENTRY")
                .setAttribute(
                    "KEY",
                    _compileXmlElementAstNode(
                        variableItemSpecification.getRequiredChild("Name")))
                .setAttribute(
                    "VALUE",
                    _compileXmlElementAstNode(
                        variableItemSpecification.getRequiredChild("Value")))
                .build());
      }
      // The MAP is built only after every entry has been added, and only then attached to EXEC as
      // ENVP.
      execBuilder =
          execBuilder.setAttribute("ENVP", envpMapTagAstNodeBuilder.build());
    }
    final TmlAstNode exec = execBuilder.build();

    // The target name and scope are fixed synthetic text nodes tied to the action's CST node. The
    // scope text is the request scope's canonical alias, so every command-line result lands under
    // the same name.
    return
        TmlTagAstNode.builder(actionAstNode)
            .setTagName("ASSIGN")
            .setAttribute(
                "NAME",
                TmlTextAstNode.valueOf(
                    actionAstNode.getCstNode(),
                    AstNode.FLAGS_SYNTHETIC,
                    "resultSet"))
            .setAttribute("SCOPE",
                TmlTextAstNode.valueOf(
                    actionAstNode.getCstNode(),
                    AstNode.FLAGS_SYNTHETIC,
                    TsRequestScope.CANONICAL_ALIAS.asString()))
            .setAttribute("VALUE", exec)
            .build();
  }

}

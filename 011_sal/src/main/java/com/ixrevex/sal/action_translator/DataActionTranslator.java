/*
 * Shared base for data actions. A subclass builds its own data tag and passes it to
 * _toTmlAstNodeWithResultSet, which wraps it in SETLASTRESULTSET. The required ResultSet child
 * controls two things. A non-empty Type attribute wraps the data tag in a CAST whose TO is that
 * type. A non-empty Name attribute becomes NAME; otherwise the synthetic name "resultSet" is used.
 */
package com.ixrevex.sal.action_translator;

import com.google.common.base.Optional;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTextAstNode;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.ActionTranslator;
import com.ixrevex.taf.compiler.taf.TafCompilerWarningListener;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlTextAstNode;

import org.slf4j.Logger;

abstract class DataActionTranslator extends ActionTranslator {

  protected DataActionTranslator(
      final TafActionAstNode actionAstNode,
      final Logger logger,
      final TafRegistries registries,
      final TafCompilerWarningListener warningListener) {
    super(actionAstNode, logger, registries, warningListener);
  }

  /**
   * Subclasses call this after building their data tag. The argument becomes RESULTSET, either as
   * it is or inside a CAST.
   */
  protected TmlAstNode _toTmlAstNodeWithResultSet(final TmlAstNode resultSetTmlAstNode) {
    final TafActionAstNode actionAstNode = _getActionAstNode();

    final XmlTextAstNode resultSetType =
        actionAstNode.getSpecification().getRequiredChild("ResultSet").getRequiredAttribute("Type");

    final TmlAstNode typedResultSetTmlAstNode;
    // Type is a required attribute, but an empty value means no cast, so the data tag passes
    // through unchanged.
    if (!resultSetType.getText().isEmpty()) {
      typedResultSetTmlAstNode =
          TmlTagAstNode.builder(actionAstNode)
              .setTagName("CAST")
              .addAttributeValue(resultSetTmlAstNode)
              .setAttribute(
                  "TO",
                  _compileXmlTextAstNode(resultSetType))
              .build();
    } else {
      typedResultSetTmlAstNode = resultSetTmlAstNode;
    }

    final TmlTagAstNode.Builder builder =
        TmlTagAstNode.builder(actionAstNode)
            .setTagName("SETLASTRESULTSET")
            .setAttribute(
                "RESULTSET",
                typedResultSetTmlAstNode);

    final Optional<XmlTextAstNode> resultSetName =
        actionAstNode.getSpecification().getRequiredChild("ResultSet").getOptionalAttribute("Name");
    // A missing Name and an empty Name are handled the same way. Both fall back to "resultSet",
    // tied to the ResultSet element's CST node. Name="orders" gives NAME "orders".
    if (resultSetName.isPresent() && !resultSetName.get().getText().isEmpty()) {
      builder.setAttribute(
          "NAME",
          _compileXmlTextAstNode(resultSetName.get()));
    } else {
      builder.setAttribute(
          "NAME",
          TmlTextAstNode.valueOf(
              actionAstNode.getSpecification().getRequiredChild("ResultSet").getCstNode(),
              AstNode.FLAGS_SYNTHETIC,
              "resultSet"));
    }

    return builder.build();
  }

}

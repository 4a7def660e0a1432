/*
 * Turns a direct-DBMS action into a tag named by _getActionTagName. The text of the required
 * Custom child is Base64-encoded and sent as CUSTOM. DSID comes from the action's data source id,
 * and MAXROWS and STARTROW come from optional children. The finished tag is handed to
 * _toTmlAstNodeWithResultSet, which wraps it in SETLASTRESULTSET and applies the ResultSet
 * settings.
 */
package com.ixrevex.sal.action_translator;

import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAstNode;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.TafCompilerWarningListener;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafTextAstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlTextAstNode;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;

final class DirectDBMSActionTranslator extends DataActionTranslator {

  DirectDBMSActionTranslator(
      final TafActionAstNode actionAstNode,
      final Logger logger,
      final TafRegistries registries,
      final TafCompilerWarningListener warningListener) {
    super(actionAstNode, logger, registries, warningListener);
  }

  @Override
  protected TmlAstNode _toTmlAstNode() {
    final TafActionAstNode actionAstNode = _getActionAstNode();

    final XmlTextAstNode custom =
        actionAstNode.getSpecification().getRequiredChildTextContent("Custom");

    // CUSTOM holds the Custom text as Base64, made only of letters, digits, '+', '/' and '='. The
    // bytes come from getBytes() with the platform default charset. The new text node is tied to
    // the Custom text node.
    return
        _toTmlAstNodeWithResultSet(
            TmlTagAstNode.builder(actionAstNode)
                .setTagName(_getActionTagName())
                .setAttribute(
                    "CUSTOM",
                    _compileTafTextAstNode(
                        TafTextAstNode.valueOf(
                            custom,
                            AstNode.FLAGS_SYNTHETIC,
                            Base64.encodeBase64String(custom.getText().getBytes()))))
                .setAttribute(
                    "DSID",
                    _compileTafTextAstNode(actionAstNode.getDataSourceId().get()))
                .setAttribute(
                    "MAXROWS",
                    _compileXmlElementAstNode(
                        actionAstNode.getSpecification().getOptionalChild("MaxRows")))
                .setAttribute(
                    "STARTROW",
                    _compileXmlElementAstNode(
                        actionAstNode.getSpecification().getOptionalChild("StartRow")))
                .build());
  }

}

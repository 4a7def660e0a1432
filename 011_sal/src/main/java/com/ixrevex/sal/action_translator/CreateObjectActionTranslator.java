/*
 * Turns a create-object action into an ASSIGN whose VALUE is a CREATEOBJECT tag. The required
 * ObjectIdentity text is split into a type and an id, which become CREATEOBJECT's TYPE and
 * OBJECTID. The required ObjectInstance child is read by VariableQnameTranslator to get the
 * variable name and scope that the ASSIGN targets. All four parts are compiled through
 * _compileTafTextAstNode, like any other TAF text.
 */
package com.ixrevex.sal.action_translator;

import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.AstTransformerException;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAstNode;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.ActionTranslator;
import com.ixrevex.taf.compiler.taf.TafCompilerWarningListener;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafTextAstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlElementAstNode;

import org.slf4j.Logger;

final class CreateObjectActionTranslator extends ActionTranslator {

  private static final class ObjectIdentity {

    private final TafTextAstNode id;
    private final TafTextAstNode type;

    public ObjectIdentity(
        final TafActionAstNode parentAstNode,
        final XmlElementAstNode objectIdentityCstNode) {
      final String objectIdentityTextContent =
          objectIdentityCstNode.getRequiredTextContent().getText();
      // An empty identity raises AstTransformerException against the action node, not the identity
      // element.
      if (Preconditions.checkNotNull(objectIdentityTextContent).isEmpty()) {
        throw new AstTransformerException(
            parentAstNode,
            "empty object identity");
      }
      final String[] objectIdentityParts = objectIdentityTextContent.split("://", 2);

      this.type =
          TafTextAstNode.valueOf(
              objectIdentityCstNode.getCstNode(),
              AstNode.FLAGS_SYNTHETIC,
              objectIdentityParts[0]);
      this.id =
          TafTextAstNode.valueOf(
              objectIdentityCstNode.getCstNode(),
              AstNode.FLAGS_SYNTHETIC,
              objectIdentityParts[1]);
    }

    public TafTextAstNode getId() {
      return id;
    }

    public TafTextAstNode getType() {
      return type;
    }

  }

  CreateObjectActionTranslator(
      final TafActionAstNode actionAstNode,
      final Logger logger,
      final TafRegistries registries,
      final TafCompilerWarningListener warningListener) {
    super(actionAstNode, logger, registries, warningListener);
  }

  @Override
  protected TmlAstNode _toTmlAstNode() {
    final TafActionAstNode actionAstNode = _getActionAstNode();

    final ObjectIdentity objectIdentity =
        new ObjectIdentity(
            actionAstNode,
            actionAstNode.getSpecification().getRequiredChild("ObjectIdentity"));

    // VariableQnameTranslator gives the target variable's name and scope as separate text nodes,
    // which are compiled into NAME and SCOPE.
    final VariableQnameTranslator objectInstance =
        new VariableQnameTranslator(
            actionAstNode.getSpecification().getRequiredChild("ObjectInstance"));

    // ASSIGN and CREATEOBJECT are both tied to the action node.
    return
        TmlTagAstNode.builder(actionAstNode)
            .setTagName("ASSIGN")
            .setAttribute("NAME", _compileTafTextAstNode(objectInstance.getName()))
            .setAttribute("SCOPE", _compileTafTextAstNode(objectInstance.getScope()))
            .setAttribute(
                "VALUE",
                TmlTagAstNode.builder(actionAstNode)
                    .setTagName("CREATEOBJECT")
                    .setAttribute("OBJECTID", _compileTafTextAstNode(objectIdentity.getId()))
                    .setAttribute("TYPE", _compileTafTextAstNode(objectIdentity.getType()))
                    .build())
            .build();
  }

}

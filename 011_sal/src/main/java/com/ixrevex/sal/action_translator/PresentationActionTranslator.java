/*
 * Translates a presentation action into an INCLUDE tag whose single value is the page location.
 * That location is the ServerPath text, or the "<@APPFILEPATH>" token when ServerPath is absent,
 * immediately followed by the required PagePath content. The combined string is compiled as a
 * synthetic text node anchored on the action.
 */
package com.ixrevex.sal.action_translator;

import com.google.common.base.Optional;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAstNode;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.ActionTranslator;
import com.ixrevex.taf.compiler.taf.TafCompilerWarningListener;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafTextAstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlTextAstNode;

import org.slf4j.Logger;

final class
PresentationActionTranslator
    extends ActionTranslator
{
    PresentationActionTranslator(final TafActionAstNode actionAstNode,
                                 final Logger           logger,
                                 final TafRegistries    registries,
                                 final TafCompilerWarningListener warningListener)
    {
        super(actionAstNode, logger, registries, warningListener);
    }

    @Override
    protected TmlAstNode
    _toTmlAstNode()
    {
        final TmlTagAstNode.Builder tmlAstNodeBuilder = TmlTagAstNode.builder(_getActionAstNode())
            .setTagName("INCLUDE")
            ;

        // This default prefix is used only when the specification has no ServerPath child.
        String serverPath = "<@APPFILEPATH>";

        final Optional<XmlTextAstNode>  serverPathSpecification = _getActionAstNode().getSpecification().getOptionalChildTextContent("ServerPath");
        if (serverPathSpecification.isPresent())
            serverPath = serverPathSpecification.get().getText();

        // No separator is inserted between the prefix and PagePath, so any slash must already be
        // part of one of them. The result is added as a positional value, not a named attribute.
        return tmlAstNodeBuilder
            .addAttributeValue(_compileTafTextAstNode(TafTextAstNode.valueOf(_getActionAstNode().getCstNode(), AstNode.FLAGS_SYNTHETIC, serverPath + _getActionAstNode().getSpecification().getRequiredChildTextContent("PagePath"))))
            .build();
    }
}

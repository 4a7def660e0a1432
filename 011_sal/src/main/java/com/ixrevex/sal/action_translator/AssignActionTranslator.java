/*
 * Translates an ASSIGN action into a TML block that holds one ASSIGN tag per AssignItem child of
 * the action's specification. Each tag takes NAME from the required Name child, SCOPE from the
 * optional Scope child, and VALUE from the optional Value child.
 */
package com.ixrevex.sal.action_translator;

import com.google.common.base.Optional;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlBlockAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTextAstNode;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.ActionTranslator;
import com.ixrevex.taf.compiler.taf.TafCompilerWarningListener;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlElementAstNode;

import org.slf4j.Logger;

/**
 * The IxreVex SAL {@code ASSIGN} @{@link com.ixrevex.taf.compiler.taf.ast.TafActionAstNode} translator.
 */
final class AssignActionTranslator extends ActionTranslator {
    /**
     * Create a new {@link AssignActionTranslator} instance.
     */
    AssignActionTranslator(
        final TafActionAstNode actionAstNode,
        final Logger actionLog,
        final TafRegistries registries,
        final TafCompilerWarningListener warningListener
    ) {
        super(actionAstNode, actionLog, registries, warningListener);
    }

    @Override
    protected TmlAstNode _toTmlAstNode() {
        // Render each assignment item as an `ASSIGN` TML tag inside a block.
        @SuppressWarnings("ConstantConditions")
        TmlBlockAstNode.Builder assigns = TmlBlockAstNode.builder().setCstNode(_getActionAstNode());

        // Items are added in the order getChildren returns them. An action with no AssignItem
        // children gives a block with nothing added to it.
        for (@SuppressWarnings("SpellCheckingInspection") XmlElementAstNode assignItem : _getActionAstNode().getSpecification().getChildren("AssignItem")) {
            final TmlAstNode valueAstNode;
            final Optional<XmlElementAstNode> valueCstNode = assignItem.getOptionalChild("Value");
            if (valueCstNode.isPresent()) {
                valueAstNode = _compileXmlElementAstNode(valueCstNode.get());
            } else {
                // A missing Value becomes an empty string rather than leaving VALUE unset. The
                // node is flagged synthetic because no source text backs it, and it is tied to the
                // item's CST node.
                valueAstNode = TmlTextAstNode.valueOf(assignItem.getCstNode(), AstNode.FLAGS_SYNTHETIC, "");
            }

            //noinspection ConstantConditions
            assigns.add(TmlTagAstNode.builder(_getActionAstNode()).setCstNode(assignItem).setTagName("ASSIGN").setAttribute(
                "NAME",
                _compileXmlElementAstNode(assignItem.getRequiredChild("Name"))
            ).setAttribute(
                "SCOPE",
                _compileXmlElementAstNode(assignItem.getOptionalChild("Scope"))
            ).setAttribute(
                "VALUE",
                valueAstNode
            ).build());
        }

        // The block's CST node is the action node, set when the builder was created.
        return assigns.build();
    }
}

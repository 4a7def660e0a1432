/*
 * Translates a while action into a WHILE tag. The optional Expression child is compiled into its
 * EXPR attribute, and the action's nested block becomes the tag's block through
 * _toTmlBlockAstNode.
 */
package com.ixrevex.sal.action_translator;

import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAstNode;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.ActionTranslator;
import com.ixrevex.taf.compiler.taf.TafCompilerWarningListener;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;

import org.slf4j.Logger;

final class WhileActionTranslator extends ActionTranslator {
    WhileActionTranslator(final TafActionAstNode actionAstNode, final Logger logger, final TafRegistries registries, final TafCompilerWarningListener warningListener) {
        super(actionAstNode, logger, registries, warningListener);
    }

    @Override
    protected TmlAstNode _toTmlAstNode() {
        // The tag name is fixed as WHILE rather than taken from _getActionTagName. The Optional
        // Expression is passed to the compiler as it is, whether present or absent.
        return TmlTagAstNode.builder(_getActionAstNode()).setTagName("WHILE")
                .setAttribute("EXPR",
                        _compileXmlElementAstNode(_getActionAstNode().getSpecification().getOptionalChild("Expression")))
                .setBlock(_toTmlBlockAstNode(_getActionAstNode(), _getActionAstNode().getBlock()))
                .build();
    }
}

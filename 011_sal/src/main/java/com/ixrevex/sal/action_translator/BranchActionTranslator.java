/*
 * Translates a BRANCH action into one TML tag with DOCUMENTNAME from the optional DocumentName
 * child, TARGETNAME from the required ActionName child, and a boolean RETURN attribute.
 */
package com.ixrevex.sal.action_translator;

import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlBooleanAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAstNode;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.ActionTranslator;
import com.ixrevex.taf.compiler.taf.TafCompilerWarningListener;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;

import org.slf4j.Logger;

/**
 * The SAL {@code BRANCH} @{@link TafActionAstNode} translator.
 */
final class BranchActionTranslator extends ActionTranslator {
    /**
     * Create a new {@link BranchActionTranslator} instance.
     */
    BranchActionTranslator(
        final TafActionAstNode actionAstNode,
        final Logger actionLog,
        final TafRegistries registries,
        final TafCompilerWarningListener warningListener
    ) {
        super(actionAstNode, actionLog, registries, warningListener);
    }

    @Override
    protected TmlAstNode _toTmlAstNode() {
        // RETURN is true only when the IsReturn attribute text equals "True" ignoring case, so
        // "TRUE" and "true" count. A missing attribute is read as an empty string and gives false,
        // as does any other text such as "1" or "yes".
        return TmlTagAstNode.builder(_getActionAstNode()).setTagName(
            _getActionTagName()
        ).setAttribute("DOCUMENTNAME", _compileXmlElementAstNode(
            _getActionAstNode().getSpecification().getOptionalChild("DocumentName")
        )).setAttribute("TARGETNAME", _compileXmlElementAstNode(
            _getActionAstNode().getSpecification().getRequiredChild("ActionName")
        )).setAttribute("RETURN", new TmlBooleanAstNode(
            _getActionAstNode().getCstNode(),
            _getActionAstNode().getSpecification().getOptionalAttributeText("IsReturn").or("").equalsIgnoreCase("True")
        )).build();
    }
}

/*
 * Translates a script action into a SCRIPT tag, using the action specification's Script child as
 * the block and its Scope child as the SCOPE attribute.
 */
package com.ixrevex.sal.action_translator;

import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAstNode;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.ActionTranslator;
import com.ixrevex.taf.compiler.taf.TafCompilerWarningListener;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;

import org.slf4j.Logger;

final class ScriptActionTranslator extends ActionTranslator {

    ScriptActionTranslator(final TafActionAstNode actionAstNode, final Logger logger,
                            final TafRegistries registries,
                            final TafCompilerWarningListener warningListener) {
        super(actionAstNode, logger, registries, warningListener);
    }

    @Override
    protected TmlAstNode _toTmlAstNode() {
        // Script is read with getRequiredChild and Scope with getOptionalChild, so only Scope may
        // be left out of the specification. Both are compiled through _compileXmlElementAstNode
        // before being placed on the tag.
        return TmlTagAstNode.builder(_getActionAstNode())
            .setTagName("SCRIPT")
            .setAttribute("SCOPE", _compileXmlElementAstNode(_getActionAstNode().getSpecification()
                                                                    .getOptionalChild("Scope")))
            .setBlock(_compileXmlElementAstNode(_getActionAstNode().getSpecification()
                                                                    .getRequiredChild("Script")))
            .build();
    }

}

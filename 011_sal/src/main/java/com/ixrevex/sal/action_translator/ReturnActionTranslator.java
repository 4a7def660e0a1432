/*
 * Translates a return action into a bare TML tag with no attributes, whose name comes from the
 * base class's action tag name. Nothing is read from the action specification.
 */
package com.ixrevex.sal.action_translator;

import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAstNode;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.ActionTranslator;
import com.ixrevex.taf.compiler.taf.TafCompilerWarningListener;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;

import org.slf4j.Logger;

final class
ReturnActionTranslator
    extends ActionTranslator
{
    ReturnActionTranslator(final TafActionAstNode actionAstNode,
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
        // Only the tag name is set. Changing what return produces means changing either this
        // builder or the tag name that the base class reports for the action.
        return TmlTagAstNode.builder(_getActionAstNode())
            .setTagName(_getActionTagName())
            .build();
    }
}

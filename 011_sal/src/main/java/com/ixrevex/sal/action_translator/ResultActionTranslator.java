/*
 * Translates a result action into a no-op TML node that carries the action's source position and
 * no tag or attributes, so the action produces nothing of its own in the output.
 */
package com.ixrevex.sal.action_translator;

import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlNopAstNode;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.ActionTranslator;
import com.ixrevex.taf.compiler.taf.TafCompilerWarningListener;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;

import org.slf4j.Logger;

final class
ResultActionTranslator
    extends ActionTranslator
{
    ResultActionTranslator(final TafActionAstNode actionAstNode,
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
        // The CST node is kept so that the no-op can still be traced back to the action in the
        // source.
        return new TmlNopAstNode(_getActionAstNode().getCstNode());
    }
}

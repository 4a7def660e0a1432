/*
 * Translates a BREAK action into a bare TML tag with no attributes, reading nothing from the
 * action's specification.
 */
package com.ixrevex.sal.action_translator;

import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAstNode;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.ActionTranslator;
import com.ixrevex.taf.compiler.taf.TafCompilerWarningListener;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;

import org.slf4j.Logger;

/**
 * The SAL {@code BREAK} @{@link TafActionAstNode} translator.
 */
final class BreakActionTranslator extends ActionTranslator {
    /**
     * Create a new {@link BreakActionTranslator} instance.
     */
    BreakActionTranslator(
        final TafActionAstNode actionAstNode,
        final Logger actionLog,
        final TafRegistries registries,
        final TafCompilerWarningListener warningListener
    ) {
        super(actionAstNode, actionLog, registries, warningListener);
    }

    @Override
    protected TmlAstNode _toTmlAstNode() {
        // The tag name is the literal BREAK instead of _getActionTagName(), which the other
        // translators here use, so it does not follow the action's own tag name.
        return TmlTagAstNode.builder(_getActionAstNode()).setTagName("BREAK").build();
    }
}

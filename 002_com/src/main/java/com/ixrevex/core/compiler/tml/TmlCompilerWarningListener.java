/*
 * Callbacks through which TML compilation reports problems that are not fatal, each with the tree
 * node involved; the AST transformer reports unregistered variable scope aliases through
 * warnVariableScopeUndefined.
 */
package com.ixrevex.core.compiler.tml;

import com.ixrevex.core.compiler.common.CompilerWarningListener;
import com.ixrevex.core.compiler.common.ast.TextAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAttributeAstNode;

public interface TmlCompilerWarningListener extends CompilerWarningListener {
    void warnMisusedTag(final TmlTagAstNode tag, final String message);

    void warnTagAttributeDeprecated(final String message,
                                    final TmlTagAstNode tag, final TmlTagAttributeAstNode attribute);

    void warnTagDeprecated(final TmlTagAstNode tag);

    void warnTagMissingBlock(final TmlTagAstNode tag);

    void warnTagUndefined(final TmlTagAstNode tag);

    void warnVariableScopeUndefined(final TextAstNode<?> scope);
}

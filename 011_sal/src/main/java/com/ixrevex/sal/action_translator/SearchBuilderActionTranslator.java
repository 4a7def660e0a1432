/*
 * Gives search-builder actions a translator class of their own, with its own factory key, while
 * taking all translation from GroupActionTranslator; the constructor only forwards its four
 * arguments.
 */
package com.ixrevex.sal.action_translator;

import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.TafCompilerWarningListener;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;

import org.slf4j.Logger;

final class SearchBuilderActionTranslator extends GroupActionTranslator {

    SearchBuilderActionTranslator(final TafActionAstNode actionAstNode, final Logger logger,
                                    final TafRegistries registries,
                                    final TafCompilerWarningListener warningListener) {
        super(actionAstNode, logger, registries, warningListener);
    }

}

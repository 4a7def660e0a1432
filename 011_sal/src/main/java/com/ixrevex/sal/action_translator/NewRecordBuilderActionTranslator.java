/*
 * Registers new-record-builder actions as group actions: the class passes its arguments to
 * GroupActionTranslator unchanged and adds nothing, so all translation behaviour is inherited.
 */
package com.ixrevex.sal.action_translator;

import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.TafCompilerWarningListener;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;

import org.slf4j.Logger;

final class
NewRecordBuilderActionTranslator
    extends GroupActionTranslator
{
    NewRecordBuilderActionTranslator(final TafActionAstNode actionAstNode,
                                     final Logger           logger,
                                     final TafRegistries    registries,
                                     final TafCompilerWarningListener warningListener)
    {
        // No state is kept here, since all four arguments belong to the group translator.
        super(actionAstNode, logger, registries, warningListener);
    }
}

package com.ixrevex.sal.action_translator;

import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAstNode;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.ActionTranslator;
import com.ixrevex.taf.compiler.taf.TafCompilerWarningListener;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;

import org.slf4j.Logger;

/**
 * The SAL {@code BEGINTRANSACTION} @{@link TafActionAstNode} translator.
 */
final class BeginTransactionActionTranslator extends ActionTranslator {
    /**
     * Create a new {@link BeginTransactionActionTranslator} instance.
     */
    BeginTransactionActionTranslator(
        final TafActionAstNode actionAstNode,
        final Logger actionLog,
        final TafRegistries registries,
        final TafCompilerWarningListener warningListener
    ) {
        super(actionAstNode, actionLog, registries, warningListener);
    }

    @Override
    public TmlAstNode _toTmlAstNode() {
        // DSID assumes the action has a data source id; an absent value throws here.
        return TmlTagAstNode.builder(_getActionAstNode()).setTagName(
            _getActionTagName()
        ).setAttribute("DSID", _compileTafTextAstNode(
            _getActionAstNode().getDataSourceId().get()
        )).setAttribute("ISOLATION", _compileXmlElementAstNode(
            _getActionAstNode().getSpecification().getRequiredChild("Isolation")
        )).build();
    }
}

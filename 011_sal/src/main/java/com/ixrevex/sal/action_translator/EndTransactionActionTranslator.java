/*
 * Translates a transaction-ending action into one tag named by the base class's action tag name,
 * with the data source id as DSID and the EndType child as ENDTYPE.
 */
package com.ixrevex.sal.action_translator;

import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAstNode;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.ActionTranslator;
import com.ixrevex.taf.compiler.taf.TafCompilerWarningListener;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafTextAstNode;

import org.slf4j.Logger;

final class EndTransactionActionTranslator extends ActionTranslator {

	EndTransactionActionTranslator(
			final TafActionAstNode actionAstNode,
			final Logger logger,
			final TafRegistries registries,
			final TafCompilerWarningListener warningListener) {
		super(actionAstNode, logger, registries, warningListener);
	}

	@Override
	protected TmlAstNode _toTmlAstNode() {
		// The data source id is unwrapped with get(), so this action must carry one; EndType is
		// fetched as a required child, unlike the optional children other translators read.
		return TmlTagAstNode.builder(_getActionAstNode()).setTagName(_getActionTagName())
				.setAttribute(
						"DSID",
						_compileTafTextAstNode(_getActionAstNode().getDataSourceId().get()))
				.setAttribute(
						"ENDTYPE",
						_compileXmlElementAstNode(_getActionAstNode().getSpecification().getRequiredChild("EndType")))
				.build();
	}

}

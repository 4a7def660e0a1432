/*
 * Turns an else-if action into a flat block: an ELSEIF tag followed by the translated statements
 * of the action's block, the same shape the else translator builds.
 */
package com.ixrevex.sal.action_translator;

import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlBlockAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAstNode;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.ActionTranslator;
import com.ixrevex.taf.compiler.taf.TafCompilerWarningListener;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;

import org.slf4j.Logger;

final class ElseIfActionTranslator extends ActionTranslator {

	ElseIfActionTranslator(
			final TafActionAstNode actionAstNode,
			final Logger logger,
			final TafRegistries registries,
			final TafCompilerWarningListener warningListener) {
		super(actionAstNode, logger, registries, warningListener);
	}

	/**
	 * Like the else case, this replaces the public entry point rather than the protected hook.
	 */
	@Override
	public TmlAstNode toTmlAstNode() {
		// EXPR comes from the optional Expression child and is handed on as an Optional, so how a
		// missing condition is handled is left to the compile helper.
		return TmlBlockAstNode.builder().setCstNode(_getActionAstNode()).add(
				TmlTagAstNode
						.builder(_getActionAstNode()).setTagName("ELSEIF").setAttribute("EXPR",
								_compileXmlElementAstNode(_getActionAstNode().getSpecification().getOptionalChild(
										"Expression")))
						.build())
				.addAll(_toTmlBlockAstNode(_getActionAstNode(), _getActionAstNode().getBlock())).build();
	}

}

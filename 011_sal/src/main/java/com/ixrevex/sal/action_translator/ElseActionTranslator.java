/*
 * Turns an else action into a flat block: an ELSE tag marker followed by the translated statements
 * of the action's own block, so the marker and the body end up as siblings rather than the tag
 * holding the body.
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

final class ElseActionTranslator extends ActionTranslator {

	ElseActionTranslator(
			final TafActionAstNode actionAstNode,
			final Logger logger,
			final TafRegistries registries,
			final TafCompilerWarningListener warningListener) {
		super(actionAstNode, logger, registries, warningListener);
	}

	/**
	 * Overrides the public entry point itself, not the protected _toTmlAstNode hook that the other
	 * translators here fill in.
	 */
	@Override
	public TmlAstNode toTmlAstNode() {
		return TmlBlockAstNode.builder().setCstNode(_getActionAstNode())
				.add(TmlTagAstNode.builder(_getActionAstNode()).setTagName("ELSE").build())
				.addAll(_toTmlBlockAstNode(_getActionAstNode(), _getActionAstNode().getBlock())).build();
	}

}

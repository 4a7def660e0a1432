/*
 * Flattens a group action: the statements in its block are translated in place, and a group with
 * no block becomes a no-op node tied to the action's CST node.
 */
package com.ixrevex.sal.action_translator;

import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlNopAstNode;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.ActionTranslator;
import com.ixrevex.taf.compiler.taf.TafCompilerWarningListener;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;

import java.util.List;

import org.slf4j.Logger;

class GroupActionTranslator extends ActionTranslator {

	GroupActionTranslator(
			final TafActionAstNode actionAstNode,
			final Logger logger,
			final TafRegistries registries,
			final TafCompilerWarningListener warningListener) {
		super(actionAstNode, logger, registries, warningListener);
	}

	/**
	 * Both methods are final, so subclasses cannot change how a group is translated, even though
	 * the class itself is open.
	 */
	@Override
	public final TmlAstNode toTmlAstNode() {
		return super.toTmlAstNode();
	}

	@Override
	protected final TmlAstNode _toTmlAstNode() {
		if (_getActionAstNode().getBlock().isPresent()) {
			return _toTmlBlockAstNode(_getActionAstNode(), (List) _getActionAstNode().getBlock().get());
		}

		return new TmlNopAstNode(_getActionAstNode().getCstNode());
	}

}

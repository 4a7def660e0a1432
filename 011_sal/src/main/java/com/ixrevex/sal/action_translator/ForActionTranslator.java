/*
 * Translates a for loop into a single tag that carries the loop's bounds and variable as
 * attributes and the translated body as the tag's own block, unlike the else translators, which
 * put the body beside the tag.
 */
package com.ixrevex.sal.action_translator;

import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAstNode;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.ActionTranslator;
import com.ixrevex.taf.compiler.taf.TafCompilerWarningListener;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;

import org.slf4j.Logger;

final class ForActionTranslator extends ActionTranslator {

	ForActionTranslator(
			final TafActionAstNode actionAstNode,
			final Logger logger,
			final TafRegistries registries,
			final TafCompilerWarningListener warningListener) {
		super(actionAstNode, logger, registries, warningListener);
	}

	@Override
	public TmlAstNode _toTmlAstNode() {
		final TafActionAstNode actionAstNode = _getActionAstNode();
		// Direction and LoopVariable are required; Scope, Start, Increment and Stop are optional
		// and pass through as Optionals. The Increment child becomes the STEP attribute and Scope
		// becomes LOOPVARIABLESCOPE, so the source and target names differ here.
		return TmlTagAstNode.builder(actionAstNode).setTagName(_getActionTagName())
				.setAttribute("DIRECTION", _compileXmlTextAstNode(
								actionAstNode.getSpecification().getRequiredAttribute("Direction")))
				.setAttribute("LOOPVARIABLE",
						_compileXmlElementAstNode(actionAstNode.getSpecification().getRequiredChild("LoopVariable")))
				.setAttribute("LOOPVARIABLESCOPE",
						_compileXmlElementAstNode(actionAstNode.getSpecification().getOptionalChild("Scope")))
				.setAttribute("START",
						_compileXmlElementAstNode(actionAstNode.getSpecification().getOptionalChild("Start")))
				.setAttribute("STEP",
						_compileXmlElementAstNode(actionAstNode.getSpecification().getOptionalChild("Increment")))
				.setAttribute("STOP",
						_compileXmlElementAstNode(actionAstNode.getSpecification().getOptionalChild("Stop")))
				.setBlock(_toTmlBlockAstNode(actionAstNode, actionAstNode.getBlock())).build();
	}

}

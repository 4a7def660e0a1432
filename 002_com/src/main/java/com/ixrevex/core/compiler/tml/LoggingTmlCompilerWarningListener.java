/*
 * Reports TML compiler warnings by logging them. Each callback picks the concrete syntax node to
 * point at and builds a message with {} placeholders for the tag, attribute or scope name. It then
 * passes both to the inherited _warn under the TML compiler warning marker. A shared instance
 * comes from getInstance, though the public constructor also allows separate ones.
 */
package com.ixrevex.core.compiler.tml;

import com.ixrevex.core.compiler.common.LoggingGenericCompilerWarningListener;
import com.ixrevex.core.compiler.common.ast.TextAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAttributeAstNode;
import com.ixrevex.core.util.logging.CoreLogMarkers;

public class LoggingTmlCompilerWarningListener extends LoggingGenericCompilerWarningListener
		implements TmlCompilerWarningListener {
	public LoggingTmlCompilerWarningListener() {}

	public static LoggingTmlCompilerWarningListener getInstance() {
		return instance;
	}

	@Override
	public void warnMisusedTag(final TmlTagAstNode astNode, final String message) {
		// The caller's message is used as the format itself, with no arguments.
		_warn(astNode.getCstNode(), CoreLogMarkers.TML_COMPILER_WARNING, message);
	}

	@Override
	public void warnTagAttributeDeprecated(final String attributeName,
			final TmlTagAstNode tagAstNode,
			final TmlTagAttributeAstNode tagAttributeAstNode) {
		// The warning is located at the attribute's node, not at the tag's.
		_warn(tagAttributeAstNode.getCstNode(), CoreLogMarkers.TML_COMPILER_WARNING,
				"{}= is deprecated", attributeName);
	}

	@Override
	public void warnTagDeprecated(final TmlTagAstNode astNode) {
		_warn(astNode.getCstNode(), CoreLogMarkers.TML_COMPILER_WARNING,
				"{} is deprecated", astNode.getTagName().getText());
	}

	@Override
	public void warnTagMissingBlock(final TmlTagAstNode astNode) {
		_warn(astNode.getCstNode(), CoreLogMarkers.TML_COMPILER_WARNING,
				"{} is missing a block", astNode.getTagName().getText());
	}

	@Override
	public void warnTagUndefined(final TmlTagAstNode tmlTagAstNode) {
		_warn(tmlTagAstNode.getCstNode(), CoreLogMarkers.TML_COMPILER_WARNING,
				"{} is undefined", tmlTagAstNode.getTagName().getText());
	}

	@Override
	public void warnVariableScopeUndefined(final TextAstNode<?> textAstNode) {
		_warn(textAstNode.getCstNode(), CoreLogMarkers.TML_COMPILER_WARNING,
				"variable scope '{}' is undefined", textAstNode.getText());
	}

	/**
	 * Created once when the class loads and returned by every getInstance call.
	 */
	private static final LoggingTmlCompilerWarningListener instance
			= new LoggingTmlCompilerWarningListener();
}

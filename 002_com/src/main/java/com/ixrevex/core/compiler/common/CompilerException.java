/*
 * Unchecked compiler failure pinned to a CST node. It keeps an unformatted message and builds the
 * reported message on demand. That message combines the unformatted text, the node's position, and
 * an excerpt of the source between the node's start and stop indices, with a length limit of 64
 * passed to the excerpt formatter. getMessage is final and always returns this formatted text.
 */
package com.ixrevex.core.compiler.common;

import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.lang.TsException;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class CompilerException extends RuntimeException {
	public CompilerException(final CstNode cstNode, final String unformattedMessage) {
		// No message goes to the superclass, because getMessage formats one from the fields
		// instead.
		super();

		this.cstNode = Preconditions.checkNotNull(cstNode);
		this.unformattedMessage = Preconditions.checkNotNull(unformattedMessage);
	}

	public CompilerException(final Throwable cause, final CstNode cstNode) {
		super(cause);

		this.cstNode = Preconditions.checkNotNull(cstNode);
		// The message comes from the innermost cause in the chain. The null check keeps the field
		// non-null.
		final String unformattedMessage = ExceptionUtils.getRootCauseMessage(cause);
		this.unformattedMessage = unformattedMessage != null ? unformattedMessage : "";
	}

	protected CompilerException(final Throwable cause, final CstNode cstNode, final String unformattedMessage) {
		super(cause);

		this.cstNode = Preconditions.checkNotNull(cstNode);
		this.unformattedMessage = Preconditions.checkNotNull(unformattedMessage);
	}

	public CstNode getCstNode() {
		return this.cstNode;
	}

	public String getFormattedMessage() {
		// The result reads message, then position in parentheses, then a colon and the excerpt, as
		// in "unexpected token (P): X", where P is toPositionString and X is the excerpt.
		return String.format("%s (%s): %s", this.unformattedMessage, this.cstNode.toPositionString(), // checkstyle: suppress AnonInnerLength
				TsException.formatProblemString(this.cstNode.getSource().asString(), this.cstNode.getStartIndex(), this.cstNode.getStopIndex(), FORMATTED_PROBLEM_TEXT_MAX_LENGTH));
	}

	@Override
	public final String getMessage() {
		return this.getFormattedMessage();
	}

	public final String getUnformattedMessage() {
		return this.unformattedMessage;
	}

	//#region Private

	private static final int FORMATTED_PROBLEM_TEXT_MAX_LENGTH = 64;

	private final CstNode cstNode;

	private final String unformattedMessage;

	//#endregion Private
}

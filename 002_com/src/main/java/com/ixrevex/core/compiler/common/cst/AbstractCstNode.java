/*
 * Derives a node's text, position string and string form from the subclass's source and start/stop
 * indexes. The _check method enforces the index rules, so a subclass calls it once its indexes are
 * set and a bad range fails at construction.
 */
package com.ixrevex.core.compiler.common.cst;

import com.google.common.base.MoreObjects;

/**
 * Partial {@link CstNode} implementation.
 */
public abstract class AbstractCstNode
		implements CstNode
{
	protected AbstractCstNode() {}

	@Override
	public String getText()
	{
		final String sourceString = getSource().asString();
		int stopIndex = getStopIndex();

		// The stop index is inclusive, so it is moved one past the last character for substring.
		// For example, source "abc" with start 0 and stop 2 gives substring(0, 3) = "abc".
		if (stopIndex + 1 <= sourceString.length()) ++stopIndex;

		return sourceString.substring(getStartIndex(), stopIndex);
	}

	@Override
	public final String toPositionString()
	{
		return String.format("%s:%s:%s", getSource().getShortDescription(), getStartLine(),
			getStartCharPositionInLine() + 1);
	}

	@Override
	public final String toString()
	{
		return _toStringHelper().toString();
	}

	protected void _check()
	{
		if (getStartIndex() < 0) throw new IllegalStateException("start index is < 0: " + getStartIndex());
		if (getStopIndex() < getStartIndex())
			throw new IllegalStateException(String.format("stop index (%d) < start index (%d)",
				getStopIndex(), getStartIndex()));
		// An empty source is exempt, so a 0..0 node over empty text passes.
		if (getSource().asString().length() != 0 && getStopIndex() >= getSource().asString().length())
			throw new IllegalStateException(String.format("stop index (%d) > source length (%d)",
				getStopIndex(), getSource().asString().length()));
	}

	protected MoreObjects.ToStringHelper _toStringHelper()
	{
		return MoreObjects.toStringHelper(this)
			.add("startIndex", getStartIndex())
			.add("startLine", getStartLine())
			.add("startCharPositionInLine", getStartCharPositionInLine())
			.add("stopIndex", getStopIndex())
			.add("stopLine", getStopLine())
			.add("stopPositionInLine", getStopCharPositionInLine())
			.add("text", getText());
	}
}

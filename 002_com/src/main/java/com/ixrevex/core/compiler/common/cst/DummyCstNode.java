package com.ixrevex.core.compiler.common.cst;

import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.compiler.common.DummyCompilable;

/**
 * Dummy {@link CstNode}; used when a {@link CstNode} is required but there is no real source position to refer to.
 */
public final class DummyCstNode
		extends AbstractCstNode
{
	/**
	 * A single shared instance; every position is 0 and its text is empty.
	 */
	public static DummyCstNode getInstance() { return DummyCstNode.instance; }

	private DummyCstNode() {}

	@Override
	public Compilable getSource() { return DummyCompilable.getInstance(); }

	@Override
	public int getStartCharPositionInLine() { return 0; }

	@Override
	public int getStartIndex() { return 0; }

	@Override
	public int getStartLine() { return 0; }

	@Override
	public int getStopCharPositionInLine() { return 0; }

	@Override
	public int getStopIndex() { return 0; }

	@Override
	public int getStopLine() { return 0; }

	@Override
	public String getText() { return ""; }

	/**
	 * A node with no real position cannot be merged.
	 */
	@Override
	public CstNode merge(final CstNode otherCstNode) { throw new UnsupportedOperationException(); }

	private static final DummyCstNode instance = new DummyCstNode();
}

package com.ixrevex.core.compiler.common.cst;

import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.Compilable;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTree;

/**
 * {@link CstNode} backed by ANTLR {@link ParserRuleContext}/{@link Token}.
 */
public final class AntlrCstNode
		extends AbstractCstNode
{
	/**
	 * Create a {@link CstNode} from start and stop positions.
	 * <br/>
	 * The {@link CstNode}'s starting position is placed <em>on</em> the {@code startIndex}.
	 * <br/>
	 * The {@code stopIndex} is inclusive.
	 */
	public static AntlrCstNode create(final Compilable source, final int startIndex, final int stopIndex)
	{ return new AntlrCstNode(source, startIndex, stopIndex); }

	/**
	 * Create a {@link CstNode} from ANTLR {@link ParserRuleContext}.
	 */
	public static AntlrCstNode create(final ParserRuleContext ctx, final Compilable source)
	{
		Preconditions.checkNotNull(ctx.getStart());

		if (ctx.getStop() == null) return AntlrCstNode.create(ctx.getStart(), source);

		final int startIndex;
		int stopIndex;

		// The start and stop tokens can arrive out of order, so the node spans from whichever
		// token starts first to the other token's stop index.
		if (ctx.getStart().getStartIndex() <= ctx.getStop().getStartIndex()) {
			startIndex = ctx.getStart().getStartIndex();
			stopIndex = ctx.getStop().getStopIndex();
		} else {
			startIndex = ctx.getStop().getStartIndex();
			stopIndex = ctx.getStart().getStopIndex();
		}

		// keep the stop index inside the source
		if (stopIndex == source.asString().length())
			stopIndex--;

		// Indices are checked when the node is built, and also when its line or column is asked
		// for, where each must fall inside the source.
		return new AntlrCstNode(source, startIndex, stopIndex);
	}

	/**
	 * Create a {@link CstNode} from ANTLR {@link ParseTree}.
	 */
	public static AntlrCstNode create(final ParseTree ctx, final Compilable source)
	{
		final Object payload = ctx.getPayload();

		// A terminal carries a Token payload; any other payload is cast to a rule context, so a
		// different payload type throws ClassCastException.
		if (payload instanceof Token) return AntlrCstNode.create((Token) payload, source);

		return AntlrCstNode.create((ParserRuleContext) payload, source);
	}

	public static AntlrCstNode create(final Token token, final Compilable source)
	{ return new AntlrCstNode(source, token.getStartIndex(), token.getStopIndex()); }

	private AntlrCstNode(final Compilable source, final int startIndex, final int stopIndex)
	{
		this.source = source;
		this.startIndex = startIndex;
		this.stopIndex = stopIndex;

		_check();
	}

	@Override
	public Compilable getSource() { return source; }

	@Override
	public int getStartCharPositionInLine() { return __getCharPositionInLine(startIndex); }

	@Override
	public int getStartIndex() { return startIndex; }

	@Override
	public int getStartLine() { return __getLine(startIndex); }

	@Override
	public int getStopCharPositionInLine() { return __getCharPositionInLine(stopIndex); }

	@Override
	public int getStopIndex() { return stopIndex; }

	@Override
	public int getStopLine() { return __getLine(stopIndex); }

	/**
	 * Return {@link AntlrCstNode} representing merged source.
	 *
	 * @param otherCstNode {@link AntlrCstNode} whose source comes <em>after</em> this {@link CstNode}'s source
	 * @return {@link AntlrCstNode} that contains all source between this {@link CstNode} and the {@code otherCstNode}
	 */
	public AntlrCstNode merge(final AntlrCstNode otherCstNode)
	{
		Preconditions.checkState(getSource() == otherCstNode.getSource());
		// The nodes must not overlap: this stop has to lie strictly before the other node's start,
		// and both must share one source object.
		Preconditions.checkState(getStopIndex() < otherCstNode.getStartIndex());

		return new AntlrCstNode(getSource(), getStartIndex(), otherCstNode.getStopIndex());
	}

	@Override
	public CstNode merge(final CstNode otherCstNode)
	{
		Preconditions.checkState(getSource() == otherCstNode.getSource());
		Preconditions.checkState(getStopIndex() < otherCstNode.getStartIndex());

		return new AntlrCstNode(getSource(), getStartIndex(), otherCstNode.getStopIndex());
	}

	private int __getCharPositionInLine(final int index)
	{
		final String sourceString = source.asString();

		// An index equal to the source length throws here, which is why the rule-context factory
		// pulls a stop index at the source length back by one.
		Preconditions.checkState(index < sourceString.length());

		int solIndex = 0;  // index to position of start of current line
		int eolIndex;      // index to position before start of next line
		while (true) {
			eolIndex = sourceString.indexOf('\n', solIndex);
			if (eolIndex == -1) break;  // end of string reached while looking for start of next line
			// A newline at the index itself counts as part of its line, so the column of a newline
			// is the line's length; for "ab\ncd", index 2 gives column 2 and index 3 gives column
			// 0.
			if (eolIndex >= index) break;  // we found the line
			solIndex = eolIndex + 1;
		}

		return index - solIndex;
	}

	private int __getLine(final int index)
	{
		final String sourceString = source.asString();

		Preconditions.checkState(index < sourceString.length());

		int line = 1;
		int solIndex = 0;  // index to position of start of current line
		int eolIndex;      // index to position before start of next line
		while (true) {
			eolIndex = sourceString.indexOf('\n', solIndex);
			if (eolIndex == -1) break;  // end of string reached while looking for start of next line
			if (eolIndex >= index) break;  // we found the line
			// Lines are one-based; for "ab\ncd", index 4 is on line 2.
			++line;
			solIndex = eolIndex + 1;
		}

		return line;
	}

	private final Compilable source;
	private final int startIndex;
	private final int stopIndex;
}

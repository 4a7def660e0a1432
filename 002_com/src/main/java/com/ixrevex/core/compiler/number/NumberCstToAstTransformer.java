/*
 * Turns a number parse tree into an AST node. A visitor flattens the tree into a string that
 * BigDecimal(String) accepts: it drops currency, thousands and whitespace tokens and maps the
 * decimal separator to '.'. The factory then pairs that value with a syntax node spanning the
 * whole tree. A fresh visitor is created for each transform.
 */
package com.ixrevex.core.compiler.number;

import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.AntlrCstToAstTransformer;
import com.ixrevex.core.compiler.common.AntlrCstVisitor;
import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.compiler.common.ast.NumberAstNode;
import com.ixrevex.core.compiler.common.cst.AntlrCstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import java.math.BigDecimal;

import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.slf4j.Logger;

/**
 * Responsible for transforming CST ({@link ParseTree}) produced by NumberParser into a {@link NumberAstNode}.
 */
public final class NumberCstToAstTransformer<NumberAstNodeT extends NumberAstNode<?>>
		extends AntlrCstToAstTransformer<NumberAstNodeT>
{
	NumberCstToAstTransformer(final NumberAstNodeFactory<NumberAstNodeT> astNodeFactory)
	{
		super(CoreLogMarkers.NUMBER_CST_TO_AST_TRANSFORMER);

		// A null factory fails here rather than at the first transform.
		this.astNodeFactory = Preconditions.checkNotNull(astNodeFactory);
	}

	@Override
	protected NumberAstNodeT _transform(final ParseTree cst, final Logger logger, final Compilable source)
	{
		final CstNode cstNode = AntlrCstNode.create(cst, source);
		final String numberString = new NumberCstVisitor(logger, source).visit(cst);
		// With default separators, "$1,234.5" flattens to "" + "1" + "" + "234" + "." + "5" =
		// "1234.5". A string BigDecimal cannot read throws NumberFormatException here.
		final BigDecimal number = new BigDecimal(numberString);

		return astNodeFactory.createNumberAstNode(cstNode, number);
	}

	private final NumberAstNodeFactory<NumberAstNodeT> astNodeFactory;

	/**
	 * Generate a Java-compatible {@link String} that represents BigDecimal to be parsed.
	 *
	 * @see BigDecimal#BigDecimal(String)
	 */
	private static final class NumberCstVisitor
			extends AntlrCstVisitor<String>
			implements NumberParserVisitor<String>
	{
		public NumberCstVisitor(final Logger logger, final Compilable source)
		{ super(logger, CoreLogMarkers.NUMBER_CST_TO_AST_TRANSFORMER, source); }

		@Override
		public String visitCurrencyNumber(final NumberParser.CurrencyNumberContext ctx)
		{ return __visitChildren(ctx); }

		@Override
		public String visitExponent(final NumberParser.ExponentContext ctx)
		{ return __visitChildren(ctx); }

		@Override
		public String visitGroupedUnsignedInteger(final NumberParser.GroupedUnsignedIntegerContext ctx)
		{ return __visitChildren(ctx); }

		@Override
		public String visitNumber(final NumberParser.NumberContext ctx)
		{ return ctx.getChild(ctx.getChildCount() - 2).accept(this); }

		@Override
		public String visitRealNumber(final NumberParser.RealNumberContext ctx)
		{ return __visitChildren(ctx); }

		@Override
		public String visitSign(final NumberParser.SignContext ctx)
		{ return ctx.getChild(0).accept(this); }

		@Override
		public String visitSignificand(final NumberParser.SignificandContext ctx)
		{ return __visitChildren(ctx); }

		@Override
		public String visitTerminal(final TerminalNode node)
		{
			// The decimal separator is normalised to '.', because BigDecimal accepts no other, so
			// a configured "," decimal becomes ".". Digits, E and signs pass through as their own
			// text.
			switch (NumberTokenType.valueOf(node.getSymbol().getType())) {
			case DECIMAL_CHAR:
				return ".";
			case CURRENCY_CHAR:
			case THOUSANDS_CHAR:
			case WS:
				return "";
			default:
				return node.getSymbol().getText();
			}
		}

		@Override
		public String visitUngroupedUnsignedInteger(final NumberParser.UngroupedUnsignedIntegerContext ctx)
		{ return __visitChildren(ctx); }

		@Override
		public String visitUnsignedInteger(final NumberParser.UnsignedIntegerContext ctx)
		{ return __visitChildren(ctx); }

		/**
		 * Concatenates the children's strings in order; zero children give "" and a single child
		 * is returned without a builder. For example, children "12", "." and "5" give "12.5".
		 */
		private String __visitChildren(final ParseTree ctx)
		{
			final int childCount = ctx.getChildCount();

			switch (childCount) {
			case 0:
				return "";
			case 1:
				return ctx.getChild(0).accept(this);
			default:
				final StringBuilder stringBuilder = new StringBuilder();

				for (int childI = 0; childI < childCount; ++childI)
					stringBuilder.append(ctx.getChild(childI).accept(this));

				return stringBuilder.toString();
			}
		}
	}
}

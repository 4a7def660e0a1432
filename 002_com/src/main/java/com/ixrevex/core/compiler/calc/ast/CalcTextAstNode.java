/*
 * Text literal node of the calc AST, split into an empty and a non-empty private variant that the
 * valueOf factory picks between. Both variants pass the text to the shared text-node base. When
 * its flags are replaced, each variant rebuilds an instance of its own kind, so an empty node
 * stays empty. Visitors reach either variant through visitText.
 */
package com.ixrevex.core.compiler.calc.ast;

import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.compiler.common.ast.AbstractTextAstNode;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.common.ast.TextAstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;

public abstract class CalcTextAstNode extends AbstractTextAstNode<CalcAstNode> implements CalcAstNode {
	/**
	 * Variant for empty text: getText returns a literal empty string instead of reading a stored
	 * field.
	 */
	private static final class CalcEmptyTextAstNode extends CalcTextAstNode {
		public CalcEmptyTextAstNode(final CstNode cstNode, final ImmutableSet<AstNode.Flag> flags) {
			super(cstNode, flags, "");
		}

		/* (non-Javadoc)
		 * @see com.ixrevex.core.compiler.calc.ast.CalcTextAstNode#getText()
		 */
		@Override
		public String getText() {
			return "";
		}

		/* (non-Javadoc)
		 * @see com.ixrevex.core.compiler.common.ast.AbstractTextAstNode#_replaceFlags(com.google.common.collect.ImmutableSet)
		 */
		@Override
		protected TextAstNode<CalcAstNode> _replaceFlags(final ImmutableSet<AstNode.Flag> flags) {
			return new CalcEmptyTextAstNode(getCstNode(), flags);
		}
	}

	/**
	 * Variant that keeps its own reference to the text, which it uses both for getText and when it
	 * rebuilds itself with new flags.
	 */
	private static final class CalcNonEmptyTextAstNode extends CalcTextAstNode {
		public CalcNonEmptyTextAstNode(final CstNode cstNode, final ImmutableSet<AstNode.Flag> flags, final String text) {
			super(cstNode, flags, text);
			this.text = text;
		}

		/* (non-Javadoc)
		 * @see com.ixrevex.core.compiler.calc.ast.CalcTextAstNode#getText()
		 */
		@Override
		public String getText() {
			return text;
		}

		/* (non-Javadoc)
		 * @see com.ixrevex.core.compiler.common.ast.AbstractTextAstNode#_replaceFlags(com.google.common.collect.ImmutableSet)
		 */
		@Override
		protected TextAstNode<CalcAstNode> _replaceFlags(final ImmutableSet<AstNode.Flag> flags) {
			return new CalcNonEmptyTextAstNode(getCstNode(), flags, text);
		}

		private final String text;
	}

	/**
	 * Picks the variant by whether the text is empty: for example, "ab" gives the non-empty
	 * variant and an empty text gives the empty one. A null text throws NullPointerException from
	 * isEmpty.
	 */
	public static CalcTextAstNode valueOf(final CstNode cstNode, final ImmutableSet<AstNode.Flag> flags, final String text) {
		if (!text.isEmpty()) {
			return new CalcNonEmptyTextAstNode(cstNode, flags, text);
		} else {
			return new CalcEmptyTextAstNode(cstNode, flags);
		}
	}

	/**
	 * The constructor is private, so the only subclasses are the two nested variants, and outside
	 * code must create instances through valueOf.
	 */
	private CalcTextAstNode(final CstNode cstNode, final ImmutableSet<AstNode.Flag> flags, final String text) {
		super(cstNode, flags, text);
	}

	/* (non-Javadoc)
	 * @see com.ixrevex.core.compiler.calc.ast.CalcAstNode#accept(com.ixrevex.core.compiler.calc.ast.CalcAstVisitor)
	 */
	@Override
	public <T> T accept(final CalcAstVisitor<T> visitor) {
		return visitor.visitText(this);
	}
}

/*
 * Text leaf nodes: valueOf picks between an empty and a non-empty private variant according to the
 * value. _replaceFlags builds a new node of the same variant with the same CstNode and text, so
 * nodes are never changed in place.
 */
package com.ixrevex.core.compiler.call.ast;

import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.compiler.common.ast.AbstractTextAstNode;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.common.ast.TextAstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;

public abstract class CallTextAstNode extends AbstractTextAstNode<CallAstNode> implements CallAstNode {
	private static final class CallEmptyTextAstNode extends CallTextAstNode {
		public CallEmptyTextAstNode(final CstNode cstNode, final ImmutableSet<AstNode.Flag> flags)
		{
			// The base constructor still receives "" so that its text matches what getText
			// returns.
			super(cstNode, flags, "");
		}

		@Override
		public String getText()
		{
			return "";
		}

		@Override
		protected TextAstNode<CallAstNode> _replaceFlags(final ImmutableSet<AstNode.Flag> flags)
		{
			return new CallEmptyTextAstNode(this.getCstNode(), flags);
		}
	}

	private static final class CallNonEmptyTextAstNode extends CallTextAstNode {
		public CallNonEmptyTextAstNode(final CstNode cstNode, final ImmutableSet<AstNode.Flag> flags, final String value)
		{
			super(cstNode, flags, value);
			// The string is stored a second time here, and getText returns this field.
			this.text = value;
		}

		@Override
		public String getText()
		{
			return this.text;
		}

		@Override
		protected TextAstNode<CallAstNode> _replaceFlags(final ImmutableSet<AstNode.Flag> flags)
		{
			return new CallNonEmptyTextAstNode(this.getCstNode(), flags, this.text);
		}

		private final String text;
	}

	public static CallTextAstNode valueOf(final CstNode cstNode, final ImmutableSet<AstNode.Flag> flags, final String value)
	{
		// An empty value gets the variant that holds no string of its own; every other value is
		// stored as given.
		if(!value.isEmpty())
			return new CallNonEmptyTextAstNode(cstNode, flags, value);
		return new CallEmptyTextAstNode(cstNode, flags);
	}

	/**
	 * A private constructor means only the two nested variants can extend this class.
	 */
	private CallTextAstNode(final CstNode cstNode, final ImmutableSet<AstNode.Flag> flags, final String text)
	{
		super(cstNode, flags, text);
	}

	@Override
	public <T> T accept(final CallAstVisitor<T> visitor)
	{
		return visitor.visitText(this);
	}
}

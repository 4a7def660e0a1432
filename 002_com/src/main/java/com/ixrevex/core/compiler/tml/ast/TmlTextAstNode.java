/*
 * Models TML text as immutable AST nodes in two private variants, one for empty text and one for
 * non-empty text. Every public valueOf factory ends in the three-argument valueOf, which picks the
 * variant from the text. The converting overloads copy the CST node, flags and text from any
 * TextAstNode. Replacing flags builds a new node of the same variant, and accept hands the node to
 * the visitor's text hook.
 */
package com.ixrevex.core.compiler.tml.ast;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.compiler.common.ast.AbstractTextAstNode;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.common.ast.TextAstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;

public abstract class TmlTextAstNode
	extends AbstractTextAstNode<TmlAstNode>
	implements TmlAstNode
{

	/**
	 * Used for the empty string; getText returns a literal instead of a stored field.
	 */
	private static final class TmlEmptyTextAstNode extends TmlTextAstNode {

		public TmlEmptyTextAstNode(
			final CstNode cstNode,
			final ImmutableSet<Flag> flags
		){
			super(cstNode, flags, "");
		}

		@Override
		public String getText() {
			return "";
		}

		@Override
		protected TextAstNode<TmlAstNode> _replaceFlags(
			final ImmutableSet<AstNode.Flag> flags
		){
			// Keeps the CST node and swaps only the flags, so the result stays the empty variant.
			return new TmlTextAstNode.TmlEmptyTextAstNode(this.getCstNode(), flags);
		}

	} //end TmlEmptyTextAstNode

	private static final class TmlNonEmptyTextAstNode extends TmlTextAstNode {

		private final String text;

		public TmlNonEmptyTextAstNode(
			final CstNode cstNode,
			final ImmutableSet<Flag> flags,
			final String text
		){
			super(cstNode, flags, text);
			this.text = text;
		}

		@Override
		public String getText() {
			return this.text;
		}

		@Override
		protected TextAstNode<TmlAstNode> _replaceFlags(
			final ImmutableSet<AstNode.Flag> flags
		){
			return new TmlTextAstNode.TmlNonEmptyTextAstNode(this.getCstNode(), flags, this.text);
		}

	} //end TmlNonEmptyTextAstNode

	public static TmlTextAstNode valueOf(final CstNode cstNode) {
		// Takes the text straight from the CST node and starts with no flags.
		return TmlTextAstNode.valueOf(cstNode, AstNode.FLAGS_NONE, cstNode.getText());
	} //end valueOf()

	public static TmlTextAstNode valueOf(
		final CstNode cstNode,
		final ImmutableSet<Flag> flags,
		final String text
	){
		// Chooses the variant: text "" gives TmlEmptyTextAstNode, while text "ROWS" gives
		// TmlNonEmptyTextAstNode.
		if(!text.isEmpty()) {
			return new TmlTextAstNode.TmlNonEmptyTextAstNode(cstNode, flags, text);
		} else {
			return new TmlTextAstNode.TmlEmptyTextAstNode(cstNode, flags);
		}
	} //end valueOf()

	/**
	 * An absent input stays absent; a present one is converted as in the single-node overload.
	 */
	public static Optional<TmlTextAstNode> valueOf(final Optional<? extends TextAstNode<?>> astNode) {
		if(astNode.isPresent()) {
			return Optional.of(TmlTextAstNode.valueOf(astNode.get()));
		} else {
			return Optional.absent();
		}
	} //end valueOf()

	public static TmlTextAstNode valueOf(final TextAstNode<?> astNode) {
		return TmlTextAstNode.valueOf(astNode.getCstNode(), astNode.getFlags(), astNode.getText());
	} //end valueOf()

	/**
	 * Only the CST node is taken from astNode; its flags and text are replaced by the arguments.
	 */
	public static TmlTextAstNode valueOf(
		final TextAstNode<?> astNode,
		final ImmutableSet<Flag> flags,
		final String text
	){
		return TmlTextAstNode.valueOf(
			astNode.getCstNode(),
			flags,
			text
		);
	} //end valueOf()

	/**
	 * Private, so only the two nested variants can extend this class.
	 */
	private TmlTextAstNode(
		final CstNode cstNode,
		final ImmutableSet<Flag> flags,
		final String text
	){
		super(cstNode, flags, text);
	} //end constructor()

	@Override
	public <T> T accept(final TmlAstVisitor<T> visitor) {
		return visitor.visitText(this);
	} //end accept()

	/**
	 * Compares texts with String.equalsIgnoreCase, so "Rows" matches "ROWS".
	 */
	public boolean equalsIgnoreCase(final TmlTextAstNode other) {
		return this.getText().equalsIgnoreCase(other.getText());
	} //end equalsIgnoreCase()

} //end TmlTextAstNode

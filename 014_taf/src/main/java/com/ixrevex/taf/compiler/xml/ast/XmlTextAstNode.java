/*
 * Represents a piece of XML text as a node, choosing between two private variants by whether the
 * text is empty. Both pass the text to the shared base with synthetic flags, and both refuse flag
 * replacement with UnsupportedOperationException.
 */
package com.ixrevex.taf.compiler.xml.ast;

import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.compiler.common.ast.AbstractTextAstNode;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.common.ast.TextAstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;

public abstract class XmlTextAstNode extends AbstractTextAstNode<XmlAstNode> implements XmlAstNode {
	/**
	 * The empty string yields the empty variant; any other text, even whitespace only, yields the
	 * non-empty one. Null text fails at isEmpty with a NullPointerException.
	 */
	public static XmlTextAstNode valueOf(final CstNode cstNode, final ImmutableSet<AstNode.Flag> flags, final String text) {
		if (!text.isEmpty()) {
			return new XmlNonEmptyTextAstNode(cstNode, text);
		} else {
			return new XmlEmptyTextAstNode(cstNode);
		}
	}
	
	/**
	 * Private, so outside this class valueOf is the only way to create a text node.
	 */
	private XmlTextAstNode(final CstNode cstNode, final String text) {
		super(cstNode, AstNode.FLAGS_SYNTHETIC, text);
	}
	
	private final static class XmlEmptyTextAstNode extends XmlTextAstNode {
		public XmlEmptyTextAstNode(final CstNode cstNode) {
			super(cstNode, "");
		}
		
		@Override
		public String getText() {
			return "";
		}
		
		@Override
		protected TextAstNode<XmlAstNode> _replaceFlags(final ImmutableSet<Flag> flags) {
			throw new UnsupportedOperationException();
		}
	}
	
	private final static class XmlNonEmptyTextAstNode extends XmlTextAstNode {
		public XmlNonEmptyTextAstNode(final CstNode cstNode, final String text) {
			super(cstNode, text);
			this.text = text;
		}
		
		@Override
		public String getText() {
			return this.text;
		}
		
		@Override
		protected TextAstNode<XmlAstNode> _replaceFlags(final ImmutableSet<Flag> flags) {
			throw new UnsupportedOperationException();
		}
		
		private final String text;
	}
}

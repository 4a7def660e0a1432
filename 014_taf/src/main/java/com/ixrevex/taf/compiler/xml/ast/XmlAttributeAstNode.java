/*
 * Holds one XML attribute as a name and value pair of text nodes tied to its syntax node; the
 * constructor rejects a null name or value with a NullPointerException.
 */
package com.ixrevex.taf.compiler.xml.ast;

import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;

public final class XmlAttributeAstNode extends XmlAbstractAstNode {
	public XmlAttributeAstNode(final CstNode cstNode, final XmlTextAstNode name, final XmlTextAstNode value) {
		super(cstNode);
		this.name = Preconditions.checkNotNull(name);
		this.value = Preconditions.checkNotNull(value);
	}
	
	public XmlTextAstNode getName() {
		return this.name;
	}
	
	public XmlTextAstNode getValue() {
		return this.value;
	}
	
	private final XmlTextAstNode name;
	
	private final XmlTextAstNode value;
}

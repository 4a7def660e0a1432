/*
 * Wraps one variable node as a node whose only child, at index 0, is that variable. One
 * constructor takes an explicit CST node, and the other reuses the variable's own CST node. accept
 * routes to the visitor's var-shortcut hook.
 */
package com.ixrevex.core.compiler.tml.ast;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;

public final class TmlVarShortcutAstNode
	extends TmlAbstractAstNode
{

	private final TmlVariableAstNode variable;

	public TmlVarShortcutAstNode(
		final CstNode cstNode,
		final TmlVariableAstNode variable
	){
		super(cstNode);
		this.variable = Preconditions.checkNotNull(variable);
	} //end constructor()

	public TmlVarShortcutAstNode(
		final TmlVariableAstNode variable
	){
		super(variable.getCstNode());
		this.variable = Preconditions.checkNotNull(variable);
	} //end constructor()

	@Override
	public <T> T accept(final TmlAstVisitor<T> visitor) {
		return visitor.visitVarShortcut(this);
	} //end accept()

	@Override
	public TmlAstNode getChild(final int i) {
		// Index 0 is the variable; any other index, negatives included, throws
		// IndexOutOfBoundsException with the index as its message.
		switch(i) {
			case 0:
				return this.variable;

			default:
				throw new IndexOutOfBoundsException(""+i);
		}
	} //end getChild()

	@Override
	public int getChildCount() {
		return 1;
	} //end getChildCount()

	public TmlVariableAstNode getVariable() {
		return this.variable;
	} //end getVariable()

	@Override
	protected MoreObjects.ToStringHelper _toStringHelper() {
		return super._toStringHelper()
			.add("variable", this.variable)
		;
	} //end _toStringHelper()

} //end TmlVarShortcutAstNode

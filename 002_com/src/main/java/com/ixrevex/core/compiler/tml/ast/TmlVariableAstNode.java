/*
 * Represents a variable reference made of a required name, an optional scope and an optional list
 * of subscript lists, all checked non-null on construction. Children are numbered in the order
 * name, scope, subscripts, and absent parts are skipped. So getChildCount ranges from 1 to 3, and
 * getChild uses that count to reject indexes.
 */
package com.ixrevex.core.compiler.tml.ast;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;

public final class TmlVariableAstNode
	extends TmlAbstractAstNode
{

	private final TmlTextAstNode name;

	private final Optional<TmlTextAstNode> scope;

	private final Optional<TmlVariableSubscriptListListAstNode> subscripts;

	public TmlVariableAstNode(
		final CstNode cstNode,
		final Optional<TmlTextAstNode> scope,
		final TmlTextAstNode name,
		final Optional<TmlVariableSubscriptListListAstNode> subscripts
	){
		super(cstNode);
		this.name = Preconditions.checkNotNull(name);
		this.scope = Preconditions.checkNotNull(scope);
		this.subscripts = Preconditions.checkNotNull(subscripts);
	} //end constructor()

	@Override
	public <T> T accept(final TmlAstVisitor<T> visitor) {
		return visitor.visitVariable(this);
	} //end accept()

	@Override
	public TmlAstNode getChild(int i) {
		final int childCount = this.getChildCount();
		// Rejects indexes past the present parts before the switch, so the fall-through below
		// never reaches default for a non-negative index.
		if(i >= childCount) {
			throw new IndexOutOfBoundsException(""+i);
		}
		switch(i) {
			case 0: return this.name;
			// With scope absent, control falls into case 2. If only subscripts are present, index
			// 1 returns them (count 2, i = 1).
			case 1:
				if(this.scope.isPresent()) {
					return this.scope.get();
				}
			case 2:
				if(this.subscripts.isPresent()) {
					return this.subscripts.get();
				}
			// Only negative indexes get here, since the guard above rejects the rest.
			default: throw new IndexOutOfBoundsException(""+i);
		}
	} //end getChild()

	@Override
	public int getChildCount() {
		int childCount = 1;
		if(this.scope.isPresent()) childCount++;
		if(this.subscripts.isPresent()) childCount++;
		return childCount;
	} //end getChildCount()

	public final TmlAstNode getName() {
		return this.name;
	} //end getName()

	public final Optional<TmlTextAstNode> getScope() {
		return this.scope;
	} //end getScope()

	public Optional<TmlVariableSubscriptListListAstNode> getSubscripts() {
		return this.subscripts;
	} //end getSubscripts()

	@Override
	protected MoreObjects.ToStringHelper _toStringHelper() {
		// Absent optionals print as null.
		return super._toStringHelper()
			.add("scope", this.scope.orNull())
			.add("name", this.name)
			.add("subscripts", this.subscripts.orNull())
		;
	} //end _toStringHelper()

} //end TmlVariableAstNode

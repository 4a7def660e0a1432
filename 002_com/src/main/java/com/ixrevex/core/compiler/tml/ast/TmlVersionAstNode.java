/*
 * Carries a Version value with its flags and CST node, all kept by AbstractVersionAstNode. The
 * only added behaviour is routing accept to the visitor's version hook.
 */
package com.ixrevex.core.compiler.tml.ast;

import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.Version;
import com.ixrevex.core.compiler.common.ast.AbstractVersionAstNode;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;

public final class TmlVersionAstNode
	extends AbstractVersionAstNode<TmlAstNode>
	implements TmlAstNode
{

	public TmlVersionAstNode(
		final CstNode cstNode,
		final ImmutableSet<AstNode.Flag> flags,
		final Version value
	){
		super(cstNode, flags, value);
	} //end constructor()

	@Override
	public <T> T accept(final TmlAstVisitor<T> visitor) {
		return visitor.visitVersion(this);
	} //end accept()

} //end TmlVersionAstNode

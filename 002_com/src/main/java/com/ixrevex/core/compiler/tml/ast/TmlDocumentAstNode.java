/*
 * The root of a TML tree pairs one declaration with one body node. Both parts are required, and
 * they are exposed as children in a fixed order: declaration first, then body. The body is typed
 * as any TmlAstNode, not only a block.
 */
package com.ixrevex.core.compiler.tml.ast;

import com.google.common.base.MoreObjects;
import static com.google.common.base.Preconditions.checkNotNull;
import com.ixrevex.core.compiler.common.cst.CstNode;

public final class TmlDocumentAstNode
	extends TmlAbstractAstNode
{

	//
	// PRIVATE VARIABLES
	//

	private final TmlAstNode block;
	private final TmlDeclarationAstNode declaration;

	//
	// CONSTRUCTION
	//

	public TmlDocumentAstNode(
			final CstNode cstNode,
			final TmlDeclarationAstNode declaration,
			final TmlAstNode block)
	{
		super(cstNode);

		// The body is checked before the declaration, so if both are null the NullPointerException
		// comes from the body check.
		this.block = checkNotNull(block);
		this.declaration = checkNotNull(declaration);
	}

	//
	// ACCESSORS
	//

	public TmlAstNode getBlock()
	{
		return block;
	}

	public TmlDeclarationAstNode getDeclaration()
	{
		return declaration;
	}

	//
	// IMPLEMENTATION OF TMLABSTRACTASTNODE
	//

	@Override
	public TmlAstNode getChild(
			final int i)
	{
		// The child order (0 is the declaration, 1 is the body) matches the toString order. It
		// differs from the order in which the fields are declared.
		switch (i){
		case 0:
			return declaration;
		case 1:
			return block;
		default:
			throw new IndexOutOfBoundsException(""+i);
		}
	}

	@Override
	public int getChildCount()
	{
		return 2;
	}

	@Override
	public <T> T accept(
			final TmlAstVisitor<T> visitor)
	{
		return visitor.visitDocument(this);
	}

	//
	// IMPLEMENTATION OF OBJECT
	//

	@Override
	protected MoreObjects.ToStringHelper _toStringHelper()
	{
		return super._toStringHelper()
				.add("declaration", declaration)
				.add("block", block);
	}

}

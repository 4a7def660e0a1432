/*
 * A TML declaration holds an optional attribute list and an optional version value. Only the
 * attribute list is exposed as a child, so tree walks through getChild never reach the version
 * node; it is read only through getVersionAttributeValue.
 */
package com.ixrevex.core.compiler.tml.ast;

import com.google.common.base.Optional;
import static com.google.common.base.Preconditions.checkNotNull;
import com.ixrevex.core.compiler.common.cst.CstNode;

public final class TmlDeclarationAstNode
	extends TmlAbstractAstNode
{

	//
	// PRIVATE VARIABLES
	//

	private final Optional<TmlDeclarationAttributeAstNodeList> attributes;
	private final Optional<TmlVersionAstNode> versionAttributeValue;

	//
	// CONSTRUCTION
	//

	public TmlDeclarationAstNode(
			final CstNode cstNode,
			final Optional<TmlDeclarationAttributeAstNodeList> attributes,
			final Optional<TmlVersionAstNode> versionAttributeValue
	)
	{
		super(cstNode);

		// Each Optional itself must be non-null; a missing part is passed as Optional.absent().
		this.attributes = checkNotNull(attributes);
		this.versionAttributeValue = checkNotNull(versionAttributeValue);
	}

	//
	// ACCESSORS
	//

	public Optional<TmlDeclarationAttributeAstNodeList> getAttributes()
	{
		return attributes;
	}

	//
	// IMPLEMENTATION OF TMLABSTRACTASTNODE
	//

	@Override
	public TmlAstNode getChild(
			final int i)
	{
		switch (i){
		case 0:
			// Callers must stay below getChildCount: index 0 with no attributes makes Guava's
			// Optional.get throw IllegalStateException, not IndexOutOfBoundsException.
			return attributes.get();
		default:
			throw new IndexOutOfBoundsException(""+i);
		}
	}

	@Override
	public int getChildCount()
	{
		// The count is 1 with attributes and 0 without, regardless of whether a version is
		// present.
		return attributes.isPresent() ? 1 : 0;
	}

	@Override
	public <T> T accept(
			final TmlAstVisitor<T> visitor)
	{
		return visitor.visitDeclaration(this);
	}

	public Optional<TmlVersionAstNode> getVersionAttributeValue()
	{
		return versionAttributeValue;
	}

}

/*
 * An unnamed tag attribute that holds only a value. It has no fields, and the value is its single
 * child and the result of getValue. The tag builder's addAttributeValue creates these, using the
 * value's own CST node.
 */
package com.ixrevex.core.compiler.tml.ast;

import com.google.common.base.MoreObjects;
import static com.google.common.base.Preconditions.checkNotNull;
import com.ixrevex.core.compiler.common.cst.CstNode;

public final class TmlPositionalTagAttributeAstNode
	extends TmlTagAttributeAstNode
{

	//
	// PRIVATE VARIABLES
	//

	private final TmlAstNode value;

	//
	// CONSTRUCTION
	//

	/**
	 * The constructor.
	 */
	public TmlPositionalTagAttributeAstNode(
			final CstNode cstNode,
			final TmlAstNode value)
	{
		super(cstNode);

		this.value = checkNotNull(value);
	}

	//
	// IMPLEMENTATION OF TMLASTNODE
	//

	@Override
	public int getFieldCount()
	{
		// A positional attribute has no name, so its field view is empty and the value is
		// reachable only as a child.
		return 0;
	}

	//
	// IMPLEMENTATION OF TMLTAGATTRIBUTEASTNODE
	//

	@Override
	public TmlAstNode getValue()
	{
		return value;
	}

	//
	// IMPLEMENTATION OF TMLABSTRACTASTNODE
	//

	@Override
	public TmlAstNode getChild(
			final int i)
	{
		// Only index 0 is valid and it returns the value; any other index throws.
		switch (i){
		case 0:
			return value;
		default:
			throw new IndexOutOfBoundsException(""+i);
		}
	}

	@Override
	public int getChildCount()
	{
		return 1;
	}

	@Override
	public <T> T accept(
			final TmlAstVisitor<T> visitor)
	{
		return visitor.visitPositionalTagAttribute(this);
	}

	//
	// IMPLEMENTATION OF OBJECT
	//

	@Override
	protected MoreObjects.ToStringHelper _toStringHelper()
	{
		return super._toStringHelper()
				.add("value", value);
	}

}

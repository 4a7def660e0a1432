/*
 * A named tag attribute of the form name=value. The name is a text node and must not be empty. The
 * name is exposed only as a field (index 0). The value is exposed only as a child (index 0), so
 * generic child walks reach the value but not the name. The tag builder's setAttribute makes these
 * nodes.
 */
package com.ixrevex.core.compiler.tml.ast;

import com.google.common.base.MoreObjects;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.ixrevex.core.util.Preconditions.checkNotEmpty;
import com.ixrevex.core.compiler.common.cst.CstNode;

public final class TmlNamedTagAttributeAstNode
	extends TmlTagAttributeAstNode
{

	//
	// PRIVATE VARIABLES
	//

	private final TmlTextAstNode name;
	private final TmlAstNode value;

	//
	// CONSTRUCTION
	//

	/**
	 * The constructor.
	 */
	public TmlNamedTagAttributeAstNode(
			final CstNode cstNode,
			final TmlTextAstNode name,
			final TmlAstNode value)
	{
		super(cstNode);

		this.name = checkNotNull(name);
		// Runs after the null check so that a null name fails there and does not fail inside
		// getText. The name text must also pass checkNotEmpty.
		checkNotEmpty(name.getText());
		this.value = checkNotNull(value);
	}

	//
	// ACCESSORS
	//

	public TmlTextAstNode getName()
	{
		return name;
	}

	@Override
	public TmlAstNode getValue()
	{
		return value;
	}

	//
	// IMPLEMENTATION OF ASTNODE
	//

	@Override
	public int getFieldCount()
	{
		// The value is left out of the field view on purpose; it is reached through getChild(0)
		// and getValue.
		return 1;
	}

	@Override
	public String getFieldName(
			final int i)
	{
		switch (i) {
		case 0:
			return "name";
		default:
			throw new IndexOutOfBoundsException(""+i);
		}
	}


	@Override
	public TmlAstNode getFieldValue(
			final int i)
	{
		switch (i) {
		case 0:
			return name;
		default:
			throw new IndexOutOfBoundsException(""+i);
		}
	}

	//
	// IMPLEMENTATION OF TMLABSTRACTASTNODE
	//

	@Override
	public TmlAstNode getChild(
			final int i)
	{
		// The single child is the value; any index other than 0 throws.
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
		return visitor.visitNamedTagAttribute(this);
	}

	//
	// IMPLEMENTATION OF OBJECT
	//

	@Override
	protected MoreObjects.ToStringHelper _toStringHelper()
	{
		return super._toStringHelper()
				.add("name", name)
				.add("value", value);
	}

}

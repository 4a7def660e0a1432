/*
 * A single declaration attribute is a name/value pair, both held as text nodes. Both parts are
 * reachable by field index (0 for name, 1 for value) through getFieldCount, getFieldName and
 * getFieldValue. No child methods are overridden here. toString output includes both parts.
 */
package com.ixrevex.core.compiler.tml.ast;

import com.google.common.base.MoreObjects;
import static com.google.common.base.Preconditions.checkNotNull;
import com.ixrevex.core.compiler.common.cst.CstNode;

public final class TmlDeclarationAttributeAstNode
	extends TmlAbstractAstNode
{

	//
	// PRIVATE VARIABLES
	//

	private final TmlTextAstNode name;
	private final TmlTextAstNode value;

	//
	// CONSTRUCTION
	//

	/**
	 * The constructor.
	 */
	public TmlDeclarationAttributeAstNode(
			final CstNode cstNode,
			final TmlTextAstNode name,
			final TmlTextAstNode value)
	{
		super(cstNode);

		// Both name and value are required; a null in either fails construction with
		// NullPointerException.
		this.name = checkNotNull(name);
		this.value = checkNotNull(value);
	}

	//
	// ACCESSORS
	//

	public TmlTextAstNode getName()
	{
		return name;
	}

	public TmlTextAstNode getValue()
	{
		return value;
	}

	//
	// IMPLEMENTATION OF ASTNODE
	//

	@Override
	public int getFieldCount()
	{
		return 2;
	}

	@Override
	public String getFieldName(
			final int i)
	{
		// These indices must stay in step with getFieldValue: index 0 is name and index 1 is
		// value. Any other index, including negatives, throws.
		switch (i) {
		case 0:
			return "name";
		case 1:
			return "value";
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
		case 1:
			return value;
		default:
			throw new IndexOutOfBoundsException(""+i);
		}
	}

	//
	// IMPLEMENTATION OF TMLABSTRACTASTNODE
	//

	@Override
	public <T> T accept(
			final TmlAstVisitor<T> visitor)
	{
		return visitor.visitDeclarationAttribute(this);
	}

	//
	// IMPLEMENTATION OF OBJECT
	//

	@Override
	protected MoreObjects.ToStringHelper _toStringHelper()
	{
		// Adds both parts to the base description so debug output shows the whole pair.
		return super._toStringHelper()
				.add("name", name)
				.add("value", value);
	}

}

/*
 * AST node for a call: a required text name plus an optional parameter list, exposed both through
 * getters and as positional children.
 */
package com.ixrevex.core.compiler.call.ast;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;

public final class CallCallAstNode extends CallAbstractAstNode {
	public CallCallAstNode(final CstNode cstNode, final CallTextAstNode callableName, final Optional<CallAstNodeList> parameters)
	{
		super(cstNode);
			// Both values are required; an absent parameter list must be passed as
			// Optional.absent(), not as null.
			this.callableName = Preconditions.checkNotNull(callableName);
			this.parameters = Preconditions.checkNotNull(parameters);
	}

	@Override
	public <T> T accept(final CallAstVisitor<T> visitor)
	{
		return visitor.visitCall(this);
	}

	public CallTextAstNode getCallableName()
	{
		return this.callableName;
	}

	@Override
	public CallAstNode getChild(final int i)
	{
		// Index 0 is the name and index 1 is the parameter list when it is present; any other
		// index, or 1 without parameters, falls through to the throw.
		switch(i)
		{
			case 0:
				return this.callableName;
			case 1:
				if(this.parameters.isPresent())
					return this.parameters.get();
		}
		throw new IndexOutOfBoundsException(""+i);
	}

	@Override
	public int getChildCount()
	{
		// For example, the bare name "f" gives 1 and a name with a parameter list gives 2.
		return this.parameters.isPresent() ? 2 : 1;
	}

	public Optional<CallAstNodeList> getParameters()
	{
		return this.parameters;
	}

	@Override
	protected MoreObjects.ToStringHelper _toStringHelper()
	{
		// orNull prints an absent parameter list as null rather than as an Optional.
		return super._toStringHelper().add("callableName", this.callableName).add("parameters", this.parameters.orNull());
	}

	private final CallTextAstNode callableName;
	private final Optional<CallAstNodeList> parameters;
}

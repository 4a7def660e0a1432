/*
 * Variable reference node of the calc AST that stores the variable's name, dispatches to
 * visitVariableName and includes the name in its toString output.
 */
package com.ixrevex.core.compiler.calc.ast;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;

public final class CalcVariableNameAstNode extends CalcAbstractAstNode {
	public CalcVariableNameAstNode(final CstNode cstNode, final String variableName) {
		super(cstNode);
		Preconditions.checkNotNull(variableName);
		// The name must be exactly one character: "x" passes, while "xy" or an empty name throws
		// IllegalArgumentException with the rejected name as its message.
		Preconditions.checkArgument(variableName.length() == 1, variableName);
		this.variableName = variableName;
	}

	/* (non-Javadoc)
	 * @see com.ixrevex.core.compiler.calc.ast.CalcAstNode#accept(com.ixrevex.core.compiler.calc.ast.CalcAstVisitor)
	 */
	@Override
	public <T> T accept(final CalcAstVisitor<T> visitor) {
		return visitor.visitVariableName(this);
	}

	public String getVariableName() {
		return variableName;
	}

	@Override
	protected MoreObjects.ToStringHelper _toStringHelper() {
		return super._toStringHelper()
				.add("variableName", variableName);
	}

	private final String variableName;
}

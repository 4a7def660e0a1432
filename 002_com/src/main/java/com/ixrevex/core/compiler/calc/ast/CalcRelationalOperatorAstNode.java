/*
 * Abstract grouping for relational operator nodes, such as the teq operator node.
 */
package com.ixrevex.core.compiler.calc.ast;

import com.ixrevex.core.compiler.common.cst.CstNode;

public abstract class CalcRelationalOperatorAstNode extends CalcOperatorAstNode {
	public CalcRelationalOperatorAstNode(final CstNode cstNode) {
		super(cstNode);
	}
}

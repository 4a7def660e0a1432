/*
 * Common abstract base for calc operator nodes, which keeps only the source CST node.
 */
package com.ixrevex.core.compiler.calc.ast;

import com.ixrevex.core.compiler.common.cst.CstNode;

/**
 * An operator.
 */
public abstract class CalcOperatorAstNode extends CalcAbstractAstNode {

	protected CalcOperatorAstNode(final CstNode cstNode) {
		super(cstNode);
	}
}

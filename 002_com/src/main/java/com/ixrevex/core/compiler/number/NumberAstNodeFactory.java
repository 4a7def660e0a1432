/*
 * Builds the caller's number AST node type from a syntax node and the parsed BigDecimal value.
 */
package com.ixrevex.core.compiler.number;

import com.ixrevex.core.compiler.common.ast.NumberAstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;

import java.math.BigDecimal;

/**
 * Creates {@link NumberAstNode}s from parsed numbers.
 */
public interface NumberAstNodeFactory<NumberAstNodeT extends NumberAstNode<?>> {
	NumberAstNodeT createNumberAstNode(CstNode cstNode, BigDecimal number);
}

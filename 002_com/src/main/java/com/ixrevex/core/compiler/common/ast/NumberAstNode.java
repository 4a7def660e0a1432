/*
 * AST node interface that exposes a numeric value as a BigDecimal.
 */
package com.ixrevex.core.compiler.common.ast;

import java.math.BigDecimal;

public interface
NumberAstNode<AstNodeT extends AstNode<?>>
    extends AstNode<AstNodeT>
{
    BigDecimal getNumber();
}

/*
 * Root type for SQL syntax nodes, adding visitor double dispatch to AstNode.
 */
package com.ixrevex.core.sql.generator;

import com.ixrevex.core.compiler.common.ast.AstNode;

public interface SqlConstruct extends AstNode<SqlConstruct> {
    <T> T accept(SqlConstructVisitor<? extends T> visitor);
}

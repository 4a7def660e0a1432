package com.ixrevex.core.sql.generator;

import com.ixrevex.core.compiler.common.ast.TextAstNode;

/**
 * {@link com.ixrevex.core.sql.generator.SqlConstruct} text {@link com.ixrevex.core.compiler.common.ast.AstNode}.
 */
public interface SqlTextConstruct extends SqlConstruct, TextAstNode<SqlConstruct> { }

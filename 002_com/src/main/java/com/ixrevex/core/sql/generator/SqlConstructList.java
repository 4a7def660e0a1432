/*
 * SQL construct that holds an immutable ordered list of child constructs of one element type,
 * built on the generic AST node list. The constructor without a CST node falls back to the
 * placeholder node.
 */
package com.ixrevex.core.sql.generator;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.ast.AbstractAstNodeList;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.compiler.common.cst.DummyCstNode;

public abstract class SqlConstructList<ConstructT extends SqlConstruct> extends AbstractAstNodeList<SqlConstruct, ConstructT> implements SqlConstruct {
    public SqlConstructList(final CstNode cstNode, final ImmutableList<ConstructT> constructList) {
        super(cstNode, constructList);
    }

    public SqlConstructList(final ImmutableList<ConstructT> constructList) {
        this(DummyCstNode.getInstance(), constructList);
    }
}

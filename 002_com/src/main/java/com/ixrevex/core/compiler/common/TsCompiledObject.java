/*
 * Runtime object that keeps its source AST node, accepts visitors and can drop the node.
 */
package com.ixrevex.core.compiler.common;

import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.lang.TsObject;

public interface TsCompiledObject extends TsObject {

    <T> T accept(final CompiledObjectVisitor<T> visitor);

    TsObject cloneWithoutAstNode();

    AstNode<?> getAstNode();

}

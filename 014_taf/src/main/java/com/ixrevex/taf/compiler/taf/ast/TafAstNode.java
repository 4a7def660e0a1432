/*
 * Common TAF AST node type: visitor dispatch plus lookup of the TML version in effect.
 */
package com.ixrevex.taf.compiler.taf.ast;

import com.google.common.base.Optional;
import com.ixrevex.core.compiler.common.ast.AstNode;

public interface TafAstNode extends AstNode<TafAstNode> {

    public <T> T accept(final TafAstVisitor<T> visitor);

    public Optional<TafVersionAstNode> getTmlVersion();

}

/*
 * AST node interface that exposes a Version value through getVersion.
 */
package com.ixrevex.core.compiler.common.ast;

import com.ixrevex.core.Version;

public interface VersionAstNode<AstNodeT extends AstNode<?>>
    extends AstNode<AstNodeT>
{
    Version getVersion();
}

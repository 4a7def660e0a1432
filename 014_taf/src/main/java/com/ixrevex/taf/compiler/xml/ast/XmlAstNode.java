/*
 * Common XML node type, binding the generic AST node parameter to itself.
 */
package com.ixrevex.taf.compiler.xml.ast;

import com.ixrevex.core.compiler.common.ast.AstNode;

public interface XmlAstNode extends AstNode<XmlAstNode> {
}

/*
 * Marks a List whose elements are AST nodes of one type.
 */
package com.ixrevex.core.compiler.common.ast;

import java.util.List;

public interface
AstNodeList<ElementAstNodeT extends AstNode<?>>
    extends List<ElementAstNodeT>
{    
}

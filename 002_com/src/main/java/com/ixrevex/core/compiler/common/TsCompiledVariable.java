package com.ixrevex.core.compiler.common;

import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.lang.TsVariable;

/**
 * Compiled {@link TsVariable} with {@link AstNode}.
 */
public interface TsCompiledVariable extends TsCompiledObject, TsVariable
{
    /**
     * This narrows the return type so callers get a TsVariable without casting.
     */
    @Override
    TsVariable cloneWithoutAstNode();

    /** Creates new variable with replaced {@link AstNode}. */
    TsCompiledVariable replaceAstNode(AstNode<?> astNode);
}

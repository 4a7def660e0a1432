package com.ixrevex.core.compiler.common;

import com.ixrevex.core.compiler.common.cst.CstNode;

/**
 * @param cstNode - позиция проблемного элемента в исходнике.
 * @param message - текст сообщения.
 */
public interface GenericCompilerWarningListener extends CompilerWarningListener {
    /**
     * Reports a non-fatal compiler problem tied to a position in the source.
     */
    void warn(final CstNode cstNode, final String message);
}

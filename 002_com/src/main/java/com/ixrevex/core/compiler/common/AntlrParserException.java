/*
 * Parse failure reported in one of two ways. From an ANTLR RecognitionException, the base class
 * derives the location and message. From an error node in the tree, the node gives the location
 * and the message is a fixed "parse error".
 */
package com.ixrevex.core.compiler.common;

import com.ixrevex.core.compiler.common.cst.AntlrCstNode;

import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.tree.ErrorNode;

public final class AntlrParserException extends AntlrCompilerException {

    public AntlrParserException(final RecognitionException cause, final Compilable source) {
        super(cause, source);
    }

    public AntlrParserException(final ErrorNode cause, final Compilable source) {
        super(AntlrCstNode.create(cause, source), "parse error");
    }

}

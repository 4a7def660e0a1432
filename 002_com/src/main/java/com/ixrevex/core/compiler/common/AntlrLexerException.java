/*
 * Lexer failure located in the source. It is built from a prebuilt CST node, from the current
 * position of the line-tracking char stream, or from ANTLR's LexerNoViableAltException; in the
 * last case the base class derives the location and message.
 */
package com.ixrevex.core.compiler.common;

import com.ixrevex.core.compiler.common.cst.AntlrCstNode;

import org.antlr.v4.runtime.LexerNoViableAltException;

public final class AntlrLexerException extends AntlrCompilerException {

    public AntlrLexerException(final AntlrCstNode cstNode, final String message) {
        super(cstNode, message);
    }

    public AntlrLexerException(final AntlrCharStreamWrapper input, final String message,
        final Compilable source) {
        super(__createCstNode(input, source), message);
    }

    public AntlrLexerException(final LexerNoViableAltException cause, final Compilable source) {
        super(cause, source);
    }

    /**
     * Start and stop are both the current index, so the node marks the single next unconsumed
     * character.
     */
    private static AntlrCstNode __createCstNode(final AntlrCharStreamWrapper input,
        final Compilable source) {return AntlrCstNode.create(source, input.index(), input.index());
    }

}

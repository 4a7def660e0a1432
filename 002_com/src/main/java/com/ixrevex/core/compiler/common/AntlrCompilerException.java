/*
 * Base for compiler exceptions raised while processing ANTLR input. It is built either from an
 * explicit CST node and message, or from an ANTLR RecognitionException. In the second case, the
 * location is taken from the failing rule context when there is one, else from the offending
 * token, else a shared dummy node. The message is the cause's own message, or one composed for its
 * recognition-exception subtype.
 */
package com.ixrevex.core.compiler.common;

import com.ixrevex.core.compiler.common.cst.AntlrCstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.compiler.common.cst.DummyCstNode;

import org.antlr.v4.runtime.FailedPredicateException;
import org.antlr.v4.runtime.InputMismatchException;
import org.antlr.v4.runtime.LexerNoViableAltException;
import org.antlr.v4.runtime.NoViableAltException;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.misc.Interval;
import org.antlr.v4.runtime.tree.ParseTree;

abstract class AntlrCompilerException extends CompilerException {

    public AntlrCompilerException(final CstNode cstNode, final String message) {
        super(cstNode, message);
    }

    /**
     * Both helpers run inside the super call, so they are static and see only the cause and the
     * source.
     */
    protected AntlrCompilerException(final RecognitionException cause, final Compilable source) {
        super(cause, __createCstNode(cause, source), __getUnformattedMessage(cause));
    }

    /**
     * The rule context is preferred because it covers the whole failing rule; a lone token is the
     * fallback, and the dummy node applies when the cause carries neither.
     */
    private static CstNode __createCstNode(final RecognitionException cause, final Compilable source) {
        if (cause.getCtx() != null) {
            return AntlrCstNode.create((ParseTree) cause.getCtx(), source);
        }
        else if (cause.getOffendingToken() != null) {
            return AntlrCstNode.create(cause.getOffendingToken(), source);
        }
        return DummyCstNode.getInstance();
    }

    /**
     * A non-null message on the cause always wins, and the subtype branches apply only when it is
     * null. FailedPredicateException and any unlisted subtype end in
     * UnsupportedOperationException, which escapes the constructor.
     */
    private static String __getUnformattedMessage(RecognitionException cause) {
        if (cause.getMessage() != null) {
            return cause.getMessage();
        }
        else if (cause instanceof FailedPredicateException) {
            throw new UnsupportedOperationException();
        }
        else if (cause instanceof InputMismatchException) {
            // The parser branches read the offending token's text; a lexer error has no token, so
            // its text is read from the input at the point where lexing stopped.
            return "Input mismatch around " + cause.getOffendingToken().getText();
        }
        else if (cause instanceof LexerNoViableAltException) {
            // The interval from the start index to itself covers one character, so with a start
            // index of 5 the message quotes only the character at index 5.
            final int startIndex = ((LexerNoViableAltException) cause).getStartIndex();
            return "Lex error: unable to progress with " + ((LexerNoViableAltException) cause).getInputStream().getText(Interval.of(startIndex, startIndex));
        }
        else if (cause instanceof NoViableAltException) {
            return "Parse error: unable to progress with " + cause.getOffendingToken().getText();
        }
        throw new UnsupportedOperationException(cause.getClass().getCanonicalName());
    }

}

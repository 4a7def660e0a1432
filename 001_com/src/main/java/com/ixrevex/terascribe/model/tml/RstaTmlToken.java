/*
 * Wraps a LexerTmlToken as an RSyntaxTextArea token so the editor can paint TML text. Comment
 * detection comes from the lexer token's type and whitespace detection from the lexer token
 * itself.
 */
package com.ixrevex.terascribe.model.tml;

import com.google.common.base.Preconditions;

import javax.swing.text.Segment;

import org.fife.ui.rsyntaxtextarea.TokenImpl;

public final class RstaTmlToken extends TokenImpl {

  RstaTmlToken(LexerTmlToken lexerToken, Segment line, int startOffset) {
    // The segment bounds come from the lexer token's indices, and the document offset is shifted
    // by startOffset minus line.offset. Lexer type 1 maps to 39 and type 2 to 40.
    super(
        line,
        lexerToken.getStartIndex(),
        lexerToken.getStopIndex(),
        startOffset - line.offset + lexerToken.getStartIndex(),
        // lexer token types are placed after the first 39 token types
        39 + lexerToken.getType() - 1,
        0
    );

    this.lexerToken = Preconditions.checkNotNull(lexerToken);
  }

  public LexerTmlToken getLexerToken() {
    return lexerToken;
  }

  @Override
  public boolean isComment() {
    switch (lexerToken.getTypeEnum()) {
      case TML_COMMENT_BLOCK_TEXT:
      case TML_COMMENT_BLOCK_WS:
      case TML_COMMENT_TEXT:
      case TML_COMMENT_WS:
        return true;

      default:
        return false;
    }
  }

  @Override
  public boolean isWhitespace() {
    return lexerToken.isWhitespace();
  }

  private final LexerTmlToken lexerToken;
}

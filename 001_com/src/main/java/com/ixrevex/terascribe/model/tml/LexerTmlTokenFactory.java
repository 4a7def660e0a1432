/*
 * Supplies one shared factory whose creation hook builds LexerTmlToken instead of the base token
 * type, so every token it produces can carry lexer flags.
 */
package com.ixrevex.terascribe.model.tml;

import com.ixrevex.core.compiler.tml.TmlToken;
import com.ixrevex.core.compiler.tml.TmlTokenFactory;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.TokenSource;
import org.antlr.v4.runtime.misc.Pair;

final class LexerTmlTokenFactory extends TmlTokenFactory {

  public static LexerTmlTokenFactory getInstance() {
    return instance;
  }

  @Override
  protected TmlToken _newAntlrToken(Pair<TokenSource, CharStream> source, int type, int start, int stop) {
    return new LexerTmlToken(source, type, start, stop);
  }

  private static final LexerTmlTokenFactory instance = new LexerTmlTokenFactory();
}

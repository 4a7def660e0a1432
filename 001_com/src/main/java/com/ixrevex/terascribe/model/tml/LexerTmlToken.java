/*
 * A TmlToken that also carries a set of flags, empty by default and kept non-null because setFlags
 * rejects null. Flags offers ready single-flag immutable sets, so callers can assign a common flag
 * without building a new set.
 */
package com.ixrevex.terascribe.model.tml;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.compiler.tml.TmlToken;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.TokenSource;
import org.antlr.v4.runtime.misc.Pair;

public final class LexerTmlToken extends TmlToken {

  public enum Flag {
    EXCLUDED,
    OBSOLETE,
    REMOVED
  }

  public static final class Flags {
    private Flags() {}

    public static final ImmutableSet<Flag> EXCLUDED = ImmutableSet.of(Flag.EXCLUDED);

    public static final ImmutableSet<Flag> OBSOLETE = ImmutableSet.of(Flag.OBSOLETE);

    public static final ImmutableSet<Flag> REMOVED = ImmutableSet.of(Flag.REMOVED);
  }

  public LexerTmlToken(Pair<TokenSource, CharStream> source, int type, int start, int stop) {
    super(source, type, start, stop);
  }

  public ImmutableSet<Flag> getFlags() {
    return flags;
  }

  public void setFlags(ImmutableSet<Flag> flags) {
    this.flags = Preconditions.checkNotNull(flags);
  }

  /**
   * Starting from the empty set means getFlags returns a usable set even before setFlags is
   * called.
   */
  private ImmutableSet<Flag> flags = ImmutableSet.of();
}

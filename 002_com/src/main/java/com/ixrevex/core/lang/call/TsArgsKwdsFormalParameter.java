/*
 * Catch-all formal parameter typed as TsImmutableOrderedList. It matches the args variant except
 * for two things: it dispatches to visitArgsKwdsFormalParameter, and its archiver returns id 56.
 * Unarchiving builds a new instance from only the name that the catch-all base archiver reads.
 */
package com.ixrevex.core.lang.call;

import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsImmutableOrderedList;

public final class TsArgsKwdsFormalParameter
    extends TsCatchAllFormalParameter<TsImmutableOrderedList> {

  public static Archiver getArchiverStatic() {
    return TsArgsKwdsFormalParameter.archiver;
  }

  public TsArgsKwdsFormalParameter(final TsString name) {
    super(name);
  }

  @Override
  public <T> T accept(final FormalParameterVisitor<T> visitor) {
    return visitor.visitArgsKwdsFormalParameter(this);
  }

  @Override
  public final Archiver getArchiver() {
    return TsArgsKwdsFormalParameter.archiver;
  }

  @Override
  public Class<TsImmutableOrderedList> getType() {
    return TsImmutableOrderedList.class;
  }


  /**
   * This single static instance is returned both by the instance getter and by the static getter.
   */
  private static final Archiver archiver =
      new TsCatchAllFormalParameterArchiver<TsArgsKwdsFormalParameter>() {

        @Override
        public int getId() {
          return 56;
        }

        @Override
        protected TsArgsKwdsFormalParameter _unarchive(final TsString name) {
          return new TsArgsKwdsFormalParameter(name);
        }

      };
}

/*
 * Catch-all formal parameter whose bound value has the type TsImmutableOrderedList. It dispatches
 * to visitArgsFormalParameter. Its archiver returns id 55 and rebuilds the parameter from the name
 * that the catch-all base archiver reads.
 */
package com.ixrevex.core.lang.call;

import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsImmutableOrderedList;

public final class TsArgsFormalParameter extends TsCatchAllFormalParameter<TsImmutableOrderedList> {

  public static Archiver getArchiverStatic() {
    return TsArgsFormalParameter.archiver;
  }

  public TsArgsFormalParameter(final TsString name) {
    super(name);
  }

  @Override
  public <T> T accept(final FormalParameterVisitor<T> visitor) {
    return visitor.visitArgsFormalParameter(this);
  }

  @Override
  public final Archiver getArchiver() {
    return TsArgsFormalParameter.archiver;
  }

  @Override
  public Class<TsImmutableOrderedList> getType() {
    return TsImmutableOrderedList.class;
  }


  /**
   * One static instance backs both getArchiver and getArchiverStatic, so the type and its
   * instances report the same archiver.
   */
  private static final Archiver archiver =
      new TsCatchAllFormalParameterArchiver<TsArgsFormalParameter>() {

        @Override
        public int getId() {
          return 55;
        }

        @Override
        protected TsArgsFormalParameter _unarchive(final TsString name) {
          return new TsArgsFormalParameter(name);
        }

      };
}

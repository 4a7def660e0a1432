/*
 * Archiver for one shared value. archive writes nothing, and unarchive ignores the reader and
 * returns the object given to the constructor, which must not be null.
 */
package com.ixrevex.core.archiver;

import com.google.common.base.Preconditions;
import com.ixrevex.core.lang.TsObject;

public final class SingletonArchiver implements Archiver {
  private final int          id;
  private final TsObject singleton;

  public SingletonArchiver(final int id, final TsObject singleton) {
    this.id        = id;
    this.singleton = Preconditions.checkNotNull(singleton);
  }

  @Override
  public final void archive(final Object object, final ArchiveWriter writer) { /* nothing */ }

  @Override
  public final int getId() {
    return id;
  }

  @Override
  public final TsObject unarchive(final ArchiveReader reader) {
    return this.singleton;
  }
}

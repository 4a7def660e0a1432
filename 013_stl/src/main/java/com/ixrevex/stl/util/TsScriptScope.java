/*
 * Holds a javax.script Bindings so a script scope can move through the interpreter as an object;
 * asBindings hands back that same instance and assignment shares the wrapper.
 */
package com.ixrevex.stl.util;

import com.google.common.base.Preconditions;
import com.ixrevex.core.archiver.AbstractArchiver;
import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.ArchiveWriter;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.lang.Archivable;
import com.ixrevex.core.lang.TsAssignmentCopyable;
import com.ixrevex.core.lang.TsObject;

import javax.script.Bindings;

/**
 * Wraps a javax.script Bindings so a script scope can be passed around as a Ixrevex object. It
 * cannot be archived in either direction.
 */
public final class TsScriptScope implements Archivable, TsAssignmentCopyable {

  /**
   * Archiver with id 1001 whose archive and unarchive both throw UnsupportedOperationException.
   */
  private static final class TsScriptScopeArchiver extends AbstractArchiver<TsScriptScope> {

    @Override
    public void _archive(final TsScriptScope object, final ArchiveWriter writer) {
      throw new UnsupportedOperationException();
    }

    @Override
    public int getId() {
      return 1001;
    }

    @Override
    public TsScriptScope unarchive(final ArchiveReader reader) {
      throw new UnsupportedOperationException();
    }

  }

  public static Archiver getArchiverStatic() {
    return archiver;
  }

  private final Bindings scriptScope;

  /**
   * The bindings must be non-null; the caller's instance is kept, so changes made through either
   * reference are visible to both.
   */
  public TsScriptScope(final Bindings topLevelScope) {
    this.scriptScope = Preconditions.checkNotNull(topLevelScope);
  }

  public Bindings asBindings() {
    return this.scriptScope;
  }

  /* (non-Javadoc)
   * @see com.ixrevex.core.lang.TsAssignmentCopyable#copyOnAssignment() */
  @Override
  public TsObject copyOnAssignment() {
    return this;
  }

  @Override
  public final Archiver getArchiver() {
    return archiver;
  }

  /**
   * One shared archiver, returned by both the static and the instance accessor.
   */
  private static final Archiver archiver = new TsScriptScopeArchiver();

}

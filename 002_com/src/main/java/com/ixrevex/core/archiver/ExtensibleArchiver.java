/*
 * Base for archivers that decode a record field by field. unarchive makes a fresh Unarchiver for
 * the reader, which passes every tag to _unarchive until the reader ends and then returns
 * _build().
 */
package com.ixrevex.core.archiver;

import com.google.common.base.Preconditions;

public abstract class ExtensibleArchiver<T> extends AbstractArchiver<T> {
  protected abstract class Unarchiver {
    protected final ArchiveReader reader;
    
    protected Unarchiver (final ArchiveReader reader) {
      this.reader = Preconditions.checkNotNull(reader);
    }
    
    public final T unarchive() {
      while (!reader.isAtEnd()) {
        _unarchive(reader.readTag());
      }
      return _build();
    }
    
    protected abstract T _build();
    
    /**
     * By default a field is skipped, so tags that a subclass does not handle are read past rather
     * than rejected.
     */
    protected void _unarchive(final int tag) {
      reader.skipField(tag);
    }
  }
  
  protected abstract Unarchiver _newUnarchiver(final ArchiveReader reader);

  @Override
  public final T unarchive(final ArchiveReader reader) {
    return _newUnarchiver(reader).unarchive();
  }
}

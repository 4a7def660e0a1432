/*
 * Decodes a value held in field 1. unarchive skips other fields until a field-1 tag appears and
 * returns at once without reading what follows; if the reader ends first, it throws
 * TsArchiveIoException.
 */
package com.ixrevex.core.archiver;

public abstract class SingleFieldArchiver<T> extends AbstractArchiver<T> {
  protected static final int FIELD_NUMBER = 1;
  
  @Override
  public final T unarchive(final ArchiveReader reader) {
    while (!reader.isAtEnd()) {
      final int tag = reader.readTag();
      
      if (ArchiveReader.getTagFieldNumber(tag) == FIELD_NUMBER) {
        return _unarchive(reader, tag);
      }
      reader.skipField(tag);
    }
    
    throw new TsArchiveIoException("missing single field");
  }
  
  protected abstract T _unarchive(ArchiveReader reader, int tag);
}

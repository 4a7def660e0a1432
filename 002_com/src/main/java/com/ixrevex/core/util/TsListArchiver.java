/*
 * Adds the list's sensitivity to the collection archive format. _archive writes it as field
 * SENSITIVITY ahead of the collection fields. The Unarchiver records it as tags arrive and passes
 * every other tag to the superclass. Once elements and element type are decoded, the final
 * two-argument _build requires the sensitivity and hands it to the three-argument _build that
 * concrete lists implement.
 */
package com.ixrevex.core.util;

import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.ArchiveWriter;
import com.ixrevex.core.archiver.TsArchiveIoException;
import com.ixrevex.core.lang.TsObject;

import java.util.List;

import javax.annotation.Nullable;

abstract class TsListArchiver<TsListT extends TsList<?>> extends TsCollectionArchiver<TsListT> {
  protected static class FieldNumbers extends TsCollectionArchiver.FieldNumbers {
    public static final int SENSITIVITY = 1;
  }

  protected abstract class Unarchiver extends TsCollectionArchiver<TsListT>.Unarchiver {
    protected Unarchiver(final ArchiveReader reader) {
      super(reader);
    }

    @Override
    final protected TsListT _build(final List<TsObject> elements, final Class<? extends TsObject> elementType) {
      // An archive without a sensitivity field cannot yield a list, so the read fails with
      // TsArchiveIoException instead of picking a sensitivity.
      if (sensitivity == null) {
        throw new TsArchiveIoException("missing element sensitivity");
      }
      return _build(elements, elementType, sensitivity);
    }
    protected abstract TsListT _build(final List<TsObject> elements, final Class<? extends TsObject> elementType, final Sensitivity sensitivity);
    @Override
    protected void _unarchive(final int tag) {
      switch (ArchiveReader.getTagFieldNumber(tag)) {
        case FieldNumbers.SENSITIVITY:
          sensitivity = Sensitivity.valueOfId(reader.readUInt32(tag));
          break;
        default:
          super._unarchive(tag);
      }
    }

    /**
     * Starts null for each Unarchiver and is set only when the sensitivity tag is read.
     */
    @Nullable private Sensitivity sensitivity = null;
  }

  @Override
  public void _archive(final TsListT sequence, final ArchiveWriter writer) {
    writer.writeUInt32(FieldNumbers.SENSITIVITY, sequence.sensitivity().id());
    super._archive(sequence, writer);
  }
}

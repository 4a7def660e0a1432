/*
 * Actual parameter that wraps a block, which the constructor requires to be non-null. A deep copy
 * duplicates the block itself. A copy on assignment only creates a new wrapper around the same
 * block, so the two share block state. The archiver stores the block as its one field and rebuilds
 * the parameter by wrapping the block it reads back.
 */
package com.ixrevex.core.lang.call;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.ArchiveWriter;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.archiver.SingleFieldArchiver;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.util.logging.Loggables;
import com.ixrevex.core.util.logging.TsLogLevel;

import org.slf4j.Marker;

public class TsBlockActualParameter extends TsActualParameter {

  public static Archiver getArchiverStatic() {
    return TsBlockActualParameter.archiver;
  }

  public TsBlockActualParameter(final TsBlock value) {
    this.value = Preconditions.checkNotNull(value);
  }

  @Override
  public <T> T accept(final ActualParameterVisitor<T> visitor) {
    return visitor.visitBlockActualParameter(this);
  }

  @Override
  public TsBlockActualParameter deepCopy() {
    // Deep-copies the block too, so later changes to this block do not reach the copy.
    return new TsBlockActualParameter(this.value.deepCopy());
  }

  @Override
  public Archiver getArchiver() {
    return TsBlockActualParameter.archiver;
  }

  @Override
  public TsBlock getValue() {
    return this.value;
  }


  @Override
  public TsBlockActualParameter copyOnAssignment() {
    // Only the wrapper is new; the block instance is shared with this parameter.
    return new TsBlockActualParameter(this.value);
  }

  @Override
  public String toLoggableString(final TsLogLevel level, final Marker marker) {
    // The log string is the block's own loggable form, with no wrapper text.
    return Loggables.toLoggableString(level, marker, this.value);
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this).add("value", this.value).toString();
  }


  private final TsBlock value;

  private static final class TsBlockActualParameterArchiver
      extends SingleFieldArchiver<TsBlockActualParameter> {

    @Override
    public int getId() {
      return 64;
    }

    @Override
    protected void _archive(final TsBlockActualParameter object, final ArchiveWriter writer) {
      // The block is the only field written, under field number 1.
      writer.writeTsObject(1, object.value);
    }

    @Override
    protected TsBlockActualParameter _unarchive(final ArchiveReader reader, final int tag) {
      // Reads the block from whatever tag it is given and checks it against TsBlock. The parameter
      // it returns passes through the same non-null check as any other construction.
      final TsBlock innerValue = reader.readTsObject(tag, TsBlock.class);
      return new TsBlockActualParameter(innerValue);
    }

  }

  private static final Archiver archiver = new TsBlockActualParameterArchiver();
}

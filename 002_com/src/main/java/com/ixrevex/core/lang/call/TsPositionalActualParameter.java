/*
 * Represents an argument passed by position at a call site, wrapping one non-null value. Like the
 * named variant but without a name, it offers a visitor hook, shallow and deep copies, and log and
 * debug text. A single-field archiver writes the value as field 1 and rebuilds the parameter from
 * it.
 */
package com.ixrevex.core.lang.call;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.ArchiveWriter;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.archiver.SingleFieldArchiver;
import com.ixrevex.core.lang.TsDeepCopyable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.util.logging.Loggables;
import com.ixrevex.core.util.logging.TsLogLevel;

import org.slf4j.Marker;

public class TsPositionalActualParameter extends TsActualParameter {

   /**
    * Registered under id 66. _unarchive receives a tag from SingleFieldArchiver and reads the
    * value with it.
    */
   private static final class TsPositionalActualParameterArchiver extends SingleFieldArchiver<TsPositionalActualParameter> {

      @Override
      public int getId() {
         return 66;
      }

      @Override
      protected void _archive(final TsPositionalActualParameter object, final ArchiveWriter writer) {
         writer.writeTsObject(1, object.value);
      }

      @Override
      protected TsPositionalActualParameter _unarchive(final ArchiveReader reader, final int tag) {
         return new TsPositionalActualParameter(reader.readTsObject(tag));
      }

   }

   public static Archiver getArchiverStatic() {
      return archiver;
   }

   public TsPositionalActualParameter(final TsObject value) {
      this.value = Preconditions.checkNotNull(value);
   }

   @Override
   public <T> T accept(final ActualParameterVisitor<T> visitor) {
      return visitor.visitPositionalActualParameter(this);
   }

   @Override
   public TsPositionalActualParameter copyOnAssignment() {
      // A new wrapper around the same value reference.
      return new TsPositionalActualParameter(value);
   }

   @Override
   public TsPositionalActualParameter deepCopy() {
      // Copies the value through TsDeepCopyable.deepCopy rather than sharing the reference.
      return new TsPositionalActualParameter(TsDeepCopyable.deepCopy(value));
   }

   @Override
   public Archiver getArchiver() {
      return archiver;
   }

   @Override
   public TsObject getValue() {
      return value;
   }

   @Override
   public String toLoggableString(final TsLogLevel level, final Marker marker) {
      // Logs only the value, with no prefix, unlike the named variant's name=value form.
      return Loggables.toLoggableString(level, marker, value);
   }

   @Override
   public final String toString() {
      return _toStringHelper().toString();
   }

   /**
    * Overridable hook for subclasses, since toString is final. valueType adds the runtime class
    * name of the value.
    */
   protected MoreObjects.ToStringHelper _toStringHelper() {
      return MoreObjects.toStringHelper(this)
                        .add("value", value)
                        .add("valueType", value.getClass().getCanonicalName());
   }

   private final TsObject value;

   private static final Archiver archiver = new TsPositionalActualParameterArchiver();

}

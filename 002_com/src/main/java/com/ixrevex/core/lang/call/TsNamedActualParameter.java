/*
 * Pairs a name with a value as one argument of a call, and carries that pair through visiting,
 * copying, archiving and logging. The nested archiver writes the name and value as tagged fields 1
 * and 2. It reads them back in any order, skips unknown tags and rejects an archive that lacks
 * either field. One static archiver instance is shared by all objects through both the static and
 * the instance accessor.
 */
package com.ixrevex.core.lang.call;

import com.google.common.base.MoreObjects;
import com.ixrevex.core.archiver.AbstractArchiver;
import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.ArchiveWriter;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.archiver.TsArchiveIoException;
import com.ixrevex.core.lang.TsDeepCopyable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.Preconditions;
import com.ixrevex.core.util.logging.Loggables;
import com.ixrevex.core.util.logging.TsLogLevel;

import org.slf4j.Marker;

public class TsNamedActualParameter extends TsActualParameter {

   private static final class TsNamedActualParameterArchiver extends AbstractArchiver<TsNamedActualParameter> {

      private static final class FieldNumbers {

         public static final int NAME = 1;
         public static final int VALUE = 2;

      }

      @Override
      public int getId() {
         return 65;
      }

      @Override
      public TsNamedActualParameter unarchive(final ArchiveReader reader) {
         TsString name = null;
         TsObject value = null;
         // Fields are read until the reader is exhausted, so their order does not matter and a
         // repeated tag overwrites the earlier value, the last one winning.
         while (!reader.isAtEnd()) {
            int tag = reader.readTag();
            switch (ArchiveReader.getTagFieldNumber(tag)) {

               case FieldNumbers.NAME:
                  // The cast means a name field holding a non-TsString object fails with
                  // ClassCastException rather than TsArchiveIoException.
                  name = (TsString) reader.readTsObject(tag);
                  break;

               case FieldNumbers.VALUE:
                  value = reader.readTsObject(tag);
                  break;

               default:
                  // Unknown field numbers are skipped, so archives carrying extra fields can still
                  // be read.
                  reader.skipField(tag);
                  break;

            }
         }
         if (name == null) {
            throw new TsArchiveIoException("missing name");
         }
         if (value == null) {
            throw new TsArchiveIoException("missing value");
         }
         // Reading goes through the public constructor, so the same checks on name and value apply
         // to archived data as to new objects.
         return new TsNamedActualParameter(name, value);
      }

      @Override
      protected void _archive(final TsNamedActualParameter object, final ArchiveWriter writer) {
         writer.writeTsObject(FieldNumbers.NAME, object.name);
         writer.writeTsObject(FieldNumbers.VALUE, object.value);
      }

   }

   public static Archiver getArchiverStatic() {
      return archiver;
   }

   public TsNamedActualParameter(final TsString name,
                                 final TsObject value) {
      this.name = Preconditions.checkNotBlank(name);
      // A null value is rejected here with Guava's NullPointerException, so value is non-null for
      // the life of the object.
      this.value = com.google.common.base.Preconditions.checkNotNull(value);
   }

   @Override
   public <T> T accept(final ActualParameterVisitor<T> visitor) {
      return visitor.visitNamedActualParameter(this);
   }

   @Override
   public TsNamedActualParameter copyOnAssignment() {
      // The copy shares the same name and value references; only deepCopy copies them.
      return new TsNamedActualParameter(name, value);
   }

   @Override
   public TsNamedActualParameter deepCopy() {
      // The name is copied by its own deepCopy and the value through the TsDeepCopyable helper,
      // since value may be any TsObject.
      return new TsNamedActualParameter(name.deepCopy(), TsDeepCopyable.deepCopy(value));
   }

   @Override
   public Archiver getArchiver() {
      return archiver;
   }

   public TsString getName() {
      return name;
   }

   @Override
   public TsObject getValue() {
      return value;
   }

   @Override
   public String toLoggableString(final TsLogLevel level, final Marker marker) {
      // Renders as name=value, each side formatted for the given level and marker; a name x with
      // value 1 gives "x=1" if both render plainly.
      return String.format("%s=%s",
                           Loggables.toLoggableString(level, marker, name),
                           Loggables.toLoggableString(level, marker, value));
   }

   @Override
   public final String toString() {
      return _toStringHelper().toString();
   }

   protected MoreObjects.ToStringHelper _toStringHelper() {
      return MoreObjects.toStringHelper(this)
                        .omitNullValues()
                        .add("name", name)
                        .add("value", value)
                        .add("valueType", value.getClass().getCanonicalName());
   }

   private final TsString name;
   private final TsObject value;

   private static final Archiver archiver = new TsNamedActualParameterArchiver();

}

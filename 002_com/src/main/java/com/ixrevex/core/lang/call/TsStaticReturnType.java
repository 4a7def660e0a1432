/*
 * Describes a return that discards the callee's results, evaluates a stored TsObject instead and
 * converts what that yields to a stored type. Both fields are required at construction. The nested
 * archiver writes them as fields 1 and 2 under id 61. Unarchiving reads tagged fields in any
 * order, skips unknown ones and fails unless both were found.
 */
package com.ixrevex.core.lang.call;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.archiver.AbstractArchiver;
import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.ArchiveWriter;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.archiver.TsArchiveIoException;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsObject;

/**
 * Specifies a static return value.
 * 
 */
public final class TsStaticReturnType extends TsReturnType {
    private static final class TsStaticReturnTypeArchiver extends AbstractArchiver<TsStaticReturnType> {
        private static final class FieldNumbers {
            public static final int TYPE = 1;
            public static final int VALUE = 2;
        }

        @Override
        public void _archive(TsStaticReturnType obj, ArchiveWriter os) {
            os.writeTsObjectType(FieldNumbers.TYPE, obj.getType());
            os.writeTsObject(FieldNumbers.VALUE, obj.getValue());
        }

        @Override
        public int getId() {
            return 61;
        }

        @Override
        public TsStaticReturnType unarchive(ArchiveReader is) {
            Class<? extends TsObject> type = null;
            TsObject valueObj = null;

            // Reads tagged fields until the input ends, and a later occurrence of a field replaces
            // an earlier one.
            while (!is.isAtEnd()) {
                int tag = is.readTag();
                int fieldNumber = ArchiveReader.getTagFieldNumber(tag);

                switch (fieldNumber) {
                case FieldNumbers.TYPE:
                    type = is.readTsObjectType(tag);
                    // continue bypasses the skipField call below, so skipField runs only for field
                    // numbers the switch does not handle.
                    continue;

                case FieldNumbers.VALUE:
                    valueObj = is.readTsObject(tag);
                    continue;
                }
                // An unknown field number, for example 3, is skipped, so extra fields do not stop
                // unarchiving.
                is.skipField(tag);
            }

            // A missing field is reported as an archive error instead of reaching the
            // constructor's null checks.
            if (type == null) {
                throw new TsArchiveIoException("missing type");
            }
            if (valueObj == null) {
                throw new TsArchiveIoException("missing value");
            }

            return new TsStaticReturnType(type, valueObj);
        }
    }

    public static Archiver getArchiverStatic() {
        return archiver;
    }

    public TsStaticReturnType(Class<? extends TsObject> type, TsObject value) {
        this.type = Preconditions.checkNotNull(type);
        this.value = Preconditions.checkNotNull(value);
    }

    @Override
    public Archiver getArchiver() {
        return archiver;
    }

    public Class<? extends TsObject> getType() {
        return type;
    }

    public TsObject getValue() {
        return value;
    }

    @Override
    public TsResults processResults(TsInterpreter interpreter, TsOverload method, TsResults results) {
        // The incoming results are ignored. value is evaluated anew on every processResults call,
        // so the returned value is produced at return time rather than at construction.
        return _convertResultsToType(interpreter.eval(value), type);
    }

    @Override
    public String toString() {
        // Only the value appears in the text; the type is left out.
        return MoreObjects.toStringHelper(this).add("value", value).toString();
    }

    private final Class<? extends TsObject> type;
    private final TsObject value;

    private static final Archiver archiver = new TsStaticReturnTypeArchiver();
}

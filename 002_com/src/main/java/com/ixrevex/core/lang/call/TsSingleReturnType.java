/*
 * Describes a return whose results are converted to one fixed TsObject subclass, and makes that
 * description archivable. processResults ignores the interpreter and the method and passes the
 * callee's results through the inherited conversion to the stored type. The nested archiver writes
 * the type as field 1 under archiver id 53 and rebuilds an instance from it.
 */
package com.ixrevex.core.lang.call;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.ArchiveWriter;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.archiver.SingleFieldArchiver;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsObject;

/**
 * Specifies any {@link #type} object return.
 * 
 */
public final class TsSingleReturnType extends TsReturnType {
    /**
     * Stores only the type, and _unarchive reads it back using the tag it is handed.
     */
    private static final class TsSingleReturnTypeArchiver extends SingleFieldArchiver<TsSingleReturnType> {

        @Override
        public void _archive(TsSingleReturnType obj, ArchiveWriter os) {
            os.writeTsObjectType(1, obj.getType());
        }

        @Override
        protected TsSingleReturnType _unarchive(ArchiveReader is, int tag) {
            return new TsSingleReturnType(is.readTsObjectType(tag));
        }

        @Override
        public int getId() {
            return 53;
        }
    }

    public static Archiver getArchiverStatic() {
        return archiver;
    }

    public TsSingleReturnType(Class<? extends TsObject> type) {
        this.type = Preconditions.checkNotNull(type);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof TsSingleReturnType)) {
            return false;
        }
        TsSingleReturnType other = (TsSingleReturnType) obj;
        // Equality depends only on the target class, so two instances built for the same class are
        // equal.
        if (!type.equals(other.type)) {
            return false;
        }
        return true;
    }

    @Override
    public final Archiver getArchiver() {
        return archiver;
    }

    public Class<? extends TsObject> getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Hashing is refused, so instances cannot be keys in hash-based collections even though
        // equals compares by type.
        throw new UnsupportedOperationException();
    }

    @Override
    public TsResults processResults(TsInterpreter interpreter, TsOverload method, TsResults results) {
        // For example, with TS_OBJECT the results are converted to TsObject.class, the widest type
        // the field allows.
        return _convertResultsToType(results, type);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).addValue(type).toString();
    }

    /**
     * Shared instance whose target type is TsObject itself.
     */
    public static final TsSingleReturnType TS_OBJECT = new TsSingleReturnType(TsObject.class);

    private final Class<? extends TsObject> type;

    /**
     * Both getArchiver and getArchiverStatic return this one archiver.
     */
    private static final Archiver archiver = new TsSingleReturnTypeArchiver();
}

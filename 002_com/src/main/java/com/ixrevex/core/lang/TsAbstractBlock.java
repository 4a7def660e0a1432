/*
 * Base for blocks whose identity is their list of children. Equality and hash code look only at
 * getChildren(), and deepCopy and copyOnAssignment hand back the same instance. A single static
 * archiver writes each child under one repeated field number. When reading, it collects those
 * children in order and rebuilds the block through TsBlock.valueOf.
 */
package com.ixrevex.core.lang;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.archiver.AbstractArchiver;
import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.ArchiveWriter;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.util.logging.Loggables;
import com.ixrevex.core.util.logging.TsLogLevel;

import org.slf4j.Marker;

public abstract class TsAbstractBlock implements TsBlock {

    public static Archiver getArchiverStatic() {
        return archiver;
    }

    @Override
    public final TsBlock deepCopy() {
        return this;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Any TsBlock implementation with equal children counts as equal, not just subclasses of
        // this type; hashCode uses the same children list, so the two stay consistent.
        if (!(obj instanceof TsBlock)) {
            return false;
        }
        @SuppressWarnings("MisorderedAssertEqualsArguments")
        final boolean result = getChildren().equals(((TsBlock) obj).getChildren());
        return result;
    }

    @Override
    public final Archiver getArchiver() {
        return archiver;
    }

    @Override
    public final int hashCode() {
        return getChildren().hashCode();
    }

    @Override
    public final TsBlock copyOnAssignment() {
        return this;
    }

    @Override
    public final String toLoggableString(final TsLogLevel level, final Marker marker) {
        return Loggables.toLoggableString(level, marker, getChildren(), "", "", "");
    }

    //region Fields

    private static final Archiver archiver = new TsBlockArchiver();

    //endregion

    //region Archiver

    private static final class TsBlockArchiver
            extends AbstractArchiver<TsBlock> {

        @Override
        public int getId() {
            return 51;
        }

        @Override
        public void _archive(final TsBlock block, final ArchiveWriter writer) {
            // Each child is written as a separate field with the same number, so children are
            // stored in sequence and read back in that order.
            for (final TsObject child : block.getChildren()) {
                writer.writeTsObject(FieldNumbers.CHILD, child);
            }
        }

        @Override
        public TsBlock unarchive(final ArchiveReader reader) {
            final ImmutableList.Builder<TsObject> childrenBuilder = ImmutableList.builder();
            // Reads until the input is exhausted; an archive with no child fields yields a block
            // with an empty children list.
            while (!reader.isAtEnd()) {
                final int tag = reader.readTag();
                switch (ArchiveReader.getTagFieldNumber(tag)) {
                    case FieldNumbers.CHILD: {
                        childrenBuilder.add(reader.readTsObject(tag));
                        break;
                    }
                    // Fields with any other number are skipped rather than rejected, so they
                    // neither fail the read nor add children.
                    default: {
                        reader.skipField(tag);
                        break;
                    }
                }
            }
            return TsBlock.valueOf(childrenBuilder.build());
        }

        private static final class FieldNumbers {

            public static final int CHILD = 1;
        }
    }

    //endregion

}

/*
 * Models a formal parameter that takes a block, described only by a set of flags marking it
 * optional or an if or switch block, and serializes it through one shared static archiver.
 * Archiving always writes whether the parameter is required, then at most one of the IF or SWITCH
 * markers. Unarchiving reads tagged fields until the end of input and rebuilds the flag set from
 * them. OPTIONAL and REQUIRED are prebuilt instances.
 */
package com.ixrevex.core.lang.call;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.archiver.AbstractArchiver;
import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.ArchiveWriter;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.lang.TsBlock;

public class TsBlockFormalParameter<TsBlockT extends TsBlock>
    extends TsFormalParameter<TsBlockT> {

  public static Archiver getArchiverStatic() {
    return TsBlockFormalParameter.archiver;
  }

  protected TsBlockFormalParameter(final ImmutableSet<Flag> flags) {
    this.flags = Preconditions.checkNotNull(flags);
  }

  @Override
  public final <T> T accept(
      final FormalParameterVisitor<T> visitor) {
    return visitor.visitBlockFormalParameter(this);
  }

  @Override
  public final Archiver getArchiver() {
    return TsBlockFormalParameter.archiver;
  }

  public final ImmutableSet<Flag> getFlags() {
    return this.flags;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Class<TsBlockT> getType() {
    // Unchecked cast: the TsBlock class is returned whatever TsBlockT is bound to.
    return (Class<TsBlockT>) TsBlock.class;
  }

  public final boolean isRequired() {
    // Only OPTIONAL decides this; IF and SWITCH do not affect it.
    return !this.flags.contains(Flag.OPTIONAL);
  }


  private final ImmutableSet<Flag> flags;

  private static final class TsBlockFormalParameterArchiver
      extends AbstractArchiver<TsBlockFormalParameter<?>> {

    @Override
    public void _archive(
        final TsBlockFormalParameter<?> object, final ArchiveWriter writer) {
      final ImmutableSet<Flag> flags = object.flags;
      writer.writeBoolean(FieldNumbers.REQUIRED, object.isRequired());
      // Because of the else-if, a parameter flagged with both IF and SWITCH is written with only
      // IF.
      if (flags.contains(Flag.IF)) {
        writer.writeBoolean(FieldNumbers.IF, true);
      } else if (flags.contains(Flag.SWITCH)) {
        writer.writeBoolean(FieldNumbers.SWITCH, true);
      }
    }

    @Override
    public int getId() {
      return 57;
    }

    @Override
    public TsBlockFormalParameter<?> unarchive(final ArchiveReader reader) {
      final ImmutableSet.Builder<Flag> flagsBuilder = ImmutableSet.builder();
      // Fields may come in any order. When REQUIRED is absent, no OPTIONAL flag is added, so the
      // result is required.
      while (!reader.isAtEnd()) {
        final int tag = reader.readTag();
        switch (ArchiveReader.getTagFieldNumber(tag)) {
          case FieldNumbers.REQUIRED:
            if (!reader.readBoolean(tag)) {
              flagsBuilder.add(Flag.OPTIONAL);
            }
            break;

          case FieldNumbers.IF:
            if (reader.readBoolean(tag)) {
              flagsBuilder.add(Flag.IF);
            }
            break;

          case FieldNumbers.SWITCH:
            if (reader.readBoolean(tag)) {
              flagsBuilder.add(Flag.SWITCH);
            }
            break;

          default:
            // Unknown field numbers are skipped, so archives carrying extra fields still read.
            reader.skipField(tag);
        }
      }
      // A new instance is built each time, so the result is never the shared OPTIONAL or REQUIRED
      // constant.
      return new TsBlockFormalParameter<>(flagsBuilder.build());
    }

    /**
     * These numbers define the stored format, so changing one breaks reading archives already
     * written.
     */
    private static final class FieldNumbers {

      public static final int REQUIRED = 1;

      public static final int IF = 2;

      public static final int SWITCH = 3;
    }
  }

  private static final Archiver archiver = new TsBlockFormalParameterArchiver();

  public static final TsBlockFormalParameter<TsBlock> OPTIONAL =
      new TsBlockFormalParameter<>(ImmutableSet.of(Flag.OPTIONAL));

  public static final TsBlockFormalParameter<TsBlock> REQUIRED =
      new TsBlockFormalParameter<>(ImmutableSet.of());

  public enum Flag {

    IF,

    OPTIONAL,

    SWITCH
  }
}

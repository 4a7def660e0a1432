/*
 * Represents a compiled call to one specific version of a TML tag and makes that call archivable.
 * A compiled call carries its AST node, its actual parameters, the resolved tag version, the
 * overload match and the tag name. When archived, the record holds the base call fields, the tag
 * name and the tag version, but no AST node and no overload match. When the archive is read back,
 * fields are collected in any order. The name is then looked up in the reader's tag registry, the
 * archived version is selected, and overload matching is rerun on the archived parameters. Any
 * step that fails throws TsArchiveIoException.
 */
package com.ixrevex.core.compiler.tml;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.ArchiveWriter;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.archiver.TsArchiveIoException;
import com.ixrevex.core.compiler.common.CompiledObjectVisitor;
import com.ixrevex.core.compiler.common.TsCompiledMatchedCall;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.common.ast.DummyAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAstNode;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.Archivable;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.call.NopParameterMatchConsumer;
import com.ixrevex.core.lang.call.OverloadMatch;
import com.ixrevex.core.lang.call.OverloadMatcher;
import com.ixrevex.core.lang.call.TsAbstractCall;
import com.ixrevex.core.lang.call.TsActualParameter;
import com.ixrevex.core.lang.tml.TagVersionMatcher;
import com.ixrevex.core.lang.tml.TsSingleVersionTag;
import com.ixrevex.core.lang.tml.TsTag;
import com.ixrevex.core.util.logging.CoreLogMarkers;
import com.ixrevex.core.util.logging.Loggables;
import com.ixrevex.core.util.logging.TsLogger;

import javax.annotation.Nullable;

/**
 * The callable passed to the superclass is always a TsSingleVersionTag, which getTag casts back.
 * The tag name is kept on its own so it can be archived and used to find the tag again when
 * reading.
 */
public final class TsCompiledTagCall extends TsCompiledMatchedCall implements Archivable {
    /**
     * Returns the same single shared archiver as getArchiver().
     */
    public static Archiver getArchiverStatic() {
        return archiver;
    }

    @Override
    public Archiver getArchiver() {
        return archiver;
    }

    /**
     * Package-private constructor. A null tag name fails at once with NullPointerException from
     * checkNotNull; all other arguments go unchanged to the superclass.
     */
    TsCompiledTagCall(
            final AstNode<?> astNode,
            final ImmutableList<TsActualParameter> actualParameters,
            final TsSingleVersionTag callable,
            final OverloadMatch overloadMatch,
            final String tagName
    ) {
        super(astNode, actualParameters, callable, overloadMatch);
        this.tagName = Preconditions.checkNotNull(tagName);
    }

    /**
     * Double dispatch, so the visitor's tag-call handler gets the call with its concrete type.
     */
    @Override
    public <T> T accept(final CompiledObjectVisitor<T> visitor) {
        return visitor.visitCompiledTagCall(this);
    }

    /**
     * Narrows the return type by casting the stored node to TmlTagAstNode.
     */
    @Override
    public TmlTagAstNode getAstNode() {
        return (TmlTagAstNode) super.getAstNode();
    }

    /**
     * Casts the stored callable back to the TsSingleVersionTag type that the constructor accepts.
     */
    public TsSingleVersionTag getTag() {
        return (TsSingleVersionTag) super.getCallable();
    }

    public String getTagName() {
        return tagName;
    }

    /*
     * Private fields.
     */

    private final String tagName;

    /**
     * One archiver instance is shared by every TsCompiledTagCall.
     */
    private static final Archiver archiver = new TsCompiledTagCallArchiver();

    private static final class TsCompiledTagCallArchiver extends TsAbstractCall.TsCallArchiver<TsCompiledTagCall> {
        @Override
        public int getId() {
            return 60;
        }

        @Override
        protected void _archive(final TsCompiledTagCall call, final ArchiveWriter writer) {
            // Base call fields are written first. The version of the resolved tag is written as
            // well as its name, so reading selects that exact version instead of whatever the name
            // alone would resolve to.
            super._archive(call, writer);
            writer.writeString(FieldNumbers.TAG_NAME, call.getTagName());
            writer.writeTsObject(FieldNumbers.TAG_VERSION, call.getTag().getVersion());
        }

        @Override
        protected Unarchiver _newUnarchiver(final ArchiveReader reader) {
            return new Unarchiver(reader);
        }

        /*
         * Private constants.
         */

        private static final class FieldNumbers extends TsAbstractCall.TsCallArchiver.FieldNumbers {
            public static final int TAG_NAME = 100;
            public static final int TAG_VERSION = 101;
        }

        /**
         * Built anew for each read. _unarchive fills in the name and version as fields arrive,
         * then _build checks them and puts the call together.
         */
        private final class Unarchiver extends TsAbstractCall.TsCallArchiver<TsCompiledTagCall>.Unarchiver {

            private Unarchiver(final ArchiveReader reader) {
                super(reader);
            }

            @Override
            protected TsCompiledTagCall _build(final ImmutableList<TsActualParameter> actualParameters) {
                if (tagName == null) {
                    throw new TsArchiveIoException("missing tag name");
                }
                if (tagVersion == null) {
                    throw new TsArchiveIoException("missing tag version");
                }
                // Uses the registries attached to the reader, so the outcome depends on which tags
                // are registered when the archive is read.
                final TsTag tag = reader.getRegistries().getTagRegistry()
                        .getRegisteredTagNullable(tagName);
                if (tag == null) {
                    throw new TsArchiveIoException(String.format("@%s is not a registered tag", tagName));
                }
                // Null here means the registered tag has no version matching the archived one.
                final TsSingleVersionTag tagWithRequestedVersion = TagVersionMatcher.getInstance()
                        .matchNullable(tag, tagVersion.asVersion());
                if (tagWithRequestedVersion == null) {
                    throw new TsArchiveIoException(String.format("@%s has no version %s",
                            tagName, Loggables.toLoggableString(tagVersion)));
                }
                // Uses the interpreter's current logger; debug output is enabled only if that
                // logger has debug on for the UNKNOWN marker.
                final TsLogger logger = TsInterpreter.getCurrentLoggerStatic();
                // _build receives only the actual parameters, so the overload match is recomputed
                // from them against the selected version's overload.
                final OverloadMatcher overloadMatcher = new OverloadMatcher(
                        tagWithRequestedVersion,
                        NopParameterMatchConsumer.getInstance(),
                        logger,
                        logger.isDebugEnabled(CoreLogMarkers.UNKNOWN),
                        CoreLogMarkers.UNKNOWN,
                        tagWithRequestedVersion.getOverload());
                // On a mismatch, the matcher's message is added to the exception text.
                if (!overloadMatcher.matchAll(actualParameters)) {
                    throw new TsArchiveIoException(
                            String.format(
                                    "@%s does not match archived parameters: %s",
                                    tagName, overloadMatcher.getMismatch().getMessage()));
                }
                final OverloadMatch overloadMatch = overloadMatcher.getMatch();
                // No AST node is read from the archive, so a shared dummy node takes its place.
                return new TsCompiledTagCall(
                        DummyAstNode.getInstance(),
                        actualParameters,
                        tagWithRequestedVersion,
                        overloadMatch,
                        tagName);
            }

            @Override
            protected void _unarchive(final int tag) {
                switch (ArchiveReader.getTagFieldNumber(tag)) {
                    case FieldNumbers.TAG_NAME:
                        tagName = reader.readString(tag);
                        break;

                    case FieldNumbers.TAG_VERSION:
                        tagVersion = reader.readTsObject(tag, TsVersion.class);
                        break;

                    default:
                        super._unarchive(tag);
                }
            }

            /*
             * Private fields.
             */

            @Nullable
            private String tagName = null;

            /**
             * Both fields stay null if their archive field never appears; _build reports that as a
             * missing name or version.
             */
            @Nullable
            private TsVersion tagVersion = null;
        }

    }
}

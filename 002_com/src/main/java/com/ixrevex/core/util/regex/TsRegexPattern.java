/*
 * Wraps a compiled java.util.regex.Pattern as a TsString whose string value is the compiled
 * pattern text, after compile has rewritten POSIX bracket expressions such as [:digit:] into Java
 * classes. Instances come only from compile, because the constructor is private. The nested
 * archiver writes the pattern text and flags as tagged fields and rebuilds an instance by passing
 * them back through compile. getArchiverStatic and getArchiver both return the one shared
 * archiver.
 */
package com.ixrevex.core.util.regex;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.core.archiver.AbstractArchiver;
import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.ArchiveWriter;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.archiver.TsArchiveIoException;
import com.ixrevex.core.lang.TsString;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * An opaque type encapsulating a Java {@link Pattern}.
 *
 * @see java.util.regex.Pattern
 */
public final class TsRegexPattern
    extends TsString
{
    // - Nested Classes - //

    /**
     * Archives the pattern string together with its flags; unarchiving compiles the pattern
     * again from that string.
     */
    private static final class TsRegexPatternArchiver
        extends AbstractArchiver<TsRegexPattern>
    {
        @Override
        public final int getId() {
            return 69;
        }

        @Override
        public TsRegexPattern unarchive(final ArchiveReader reader) {
            // Flags default to zero when the archive has no flags field, and a repeated field
            // keeps the last value read.
            int flags = 0;
            String pattern = null;
            while (!reader.isAtEnd()) {
                final int tag = reader.readTag();
                switch (ArchiveReader.getTagFieldNumber(tag)) {
                case FieldNumbers.FLAGS:
                    flags = reader.readUInt32(tag);
                    break;
                case FieldNumbers.PATTERN:
                    pattern = reader.readString(tag);
                    break;
                // Unknown field numbers are skipped rather than rejected, so an archive carrying
                // extra fields still reads.
                default:
                    reader.skipField(tag);
                    break;
                }
            }

            // Only the pattern field is mandatory, since without it there is nothing to compile.
            if (pattern == null) {
                throw new TsArchiveIoException("missing pattern string");
            }

            // Going through compile runs the bracket translation again, but the archived text is
            // already in Java form, so the same pattern text is compiled.
            return TsRegexPattern.compile(pattern, flags);
        }

        @Override
        protected final void _archive(final TsRegexPattern object, final ArchiveWriter writer) {
            // The stored text is the translated Java pattern returned by asString, not the
            // caller's original text with POSIX expressions.
            writer.writeString(FieldNumbers.PATTERN, object.asString());
            writer.writeUInt32(FieldNumbers.FLAGS, object.regexPattern.flags());
        }

        /**
         * These tag numbers identify each field in the archive, so changing them stops existing
         * archives from reading back.
         */
        private static final class FieldNumbers {
            public static final int FLAGS = 1;
            public static final int PATTERN = 2;
        }
    }

    // - Private Static Fields - //

    private static final ImmutableMap<String, String> POSIX_BRACKET_EXPRESSIONS =
        ImmutableMap.<String, String>builder()
            .put("[:alnum:]", "\\p{Alnum}")
            .put("[:alpha:]", "\\p{Alpha}")
            .put("[:ascii:]", "\\p{ASCII}")
            .put("[:blank:]", "\\p{Blank}")
            .put("[:cntrl:]", "\\p{Cntrl}")
            .put("[:digit:]", "\\p{Digit}")
            .put("[:graph:]", "\\p{Graph}")
            .put("[:lower:]", "\\p{Lower}")
            .put("[:print:]", "\\p{Print}")
            .put("[:punct:]", "\\p{Punct}")
            .put("[:space:]", "\\p{Space}")
            .put("[:upper:]", "\\p{Upper}")
            .put("[:word:]", "\\w")
            .put("[:xdigit:]", "\\p{XDigit}")
            .build();

    /**
     * One archiver with no state of its own, shared by every instance and by getArchiverStatic.
     */
    private static final Archiver archiver = new TsRegexPatternArchiver();

    // - Public Static Methods - //

    public static TsRegexPattern compile(final String pattern, final int flags) {
        // Always provide support for POSIX bracket expressions by translating them into their
        // Java equivalents.
        String javaPattern = pattern;
        // Each key is replaced everywhere it occurs as literal text, so "[[:digit:][:upper:]]+"
        // becomes "[\p{Digit}\p{Upper}]+", and a bare "[:digit:]" with no enclosing bracket also
        // becomes "\p{Digit}".
        for (final Map.Entry<String, String> bracketExpressionMapping
             : POSIX_BRACKET_EXPRESSIONS.entrySet()) {
            javaPattern = javaPattern.replace(bracketExpressionMapping.getKey(),
                                              bracketExpressionMapping.getValue());
        }

        // Flags are the java.util.regex.Pattern bit flags such as Pattern.CASE_INSENSITIVE, and
        // invalid text fails here with PatternSyntaxException.
        return new TsRegexPattern(Pattern.compile(javaPattern, flags));
    }

    public static Archiver getArchiverStatic() {
        return archiver;
    }

    //* ======================================================================== */
    //* Nonpublic Constructors
    //* ======================================================================== */

    private TsRegexPattern(final Pattern pattern) {
        // The TsString value is the translated pattern text, so asString returns the Java form
        // rather than the text passed to compile.
        super(pattern.pattern());
        this.regexPattern = Preconditions.checkNotNull(pattern);
    }

    // - Public Methods - //

    public final Pattern asPattern() {
        return regexPattern;
    }

    @Override
    public final Archiver getArchiver() {
        return archiver;
    }

    public boolean matches(final String string) {
        // Matcher.matches requires the whole string to match, so "ab" against pattern "a" gives
        // false. A new Matcher is made on each call.
        return regexPattern.matcher(string).matches();
    }

    private final Pattern regexPattern;
}

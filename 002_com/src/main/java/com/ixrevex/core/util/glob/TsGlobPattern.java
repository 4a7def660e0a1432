/*
 * Compiles the glob once, in the constructor, into a regex that matches uses. The glob text itself
 * stays the object's string value. The nested archiver recreates the object, and with it the
 * regex, from that text when unarchiving.
 */
package com.ixrevex.core.util.glob;

import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.lang.TsString;

import java.util.regex.Pattern;

/**
 * A shell-style wildcard pattern: {@code *} matches any run of characters, {@code ?} any one
 * character, {@code [...]} one character of a class ({@code [!...]} one not in it); every other
 * character, a backslash-escaped one included, matches itself. The whole string must match.
 */
public final class TsGlobPattern
    extends TsString
{
    private static final class TsGlobPatternArchiver
        extends TsString.TsStringArchiver
    {
        @Override
        public int getId() {
            // Identifies this archiver's kind; keep it distinct from the ids of other archivers.
            return 8;
        }

        @Override
        protected TsString _unarchive(final String string) {
            return new TsGlobPattern(string);
        }
    }

    private static final Archiver archiver = new TsGlobPatternArchiver();

    public static Archiver getArchiverStatic() {
        return archiver;
    }

    public TsGlobPattern(final String glob) {
        super(glob);
        // DOTALL makes the '.' produced for '*' and '?' match line terminators as well.
        this.regexPattern = Pattern.compile(__toRegex(glob), Pattern.DOTALL);
    }

    @Override
    public final Archiver getArchiver() {
        return archiver;
    }

    public boolean matches(final String string) {
        // matches() requires the whole string to fit, so "a*" matches "abc" but not "xabc".
        return regexPattern.matcher(string).matches();
    }

    private static String __toRegex(final String glob) {
        final StringBuilder regex = new StringBuilder();
        boolean inClass = false;
        for (int i = 0; i < glob.length(); i++) {
            final char c = glob.charAt(i);
            if (c == '\\' && i + 1 < glob.length()) {
                // Consumes the escaped character and quotes it, so a backslash followed by '*'
                // matches a literal star.
                regex.append(Pattern.quote(String.valueOf(glob.charAt(++i))));
            } else if (inClass) {
                if (c == ']') {
                    inClass = false;
                    regex.append(']');
                } else if (c == '[' || c == '&' || c == '\\') {
                    // These would start a nested class, an intersection or an escape in Java's
                    // class syntax, so they are escaped to stay literal.
                    regex.append('\\').append(c);
                } else {
                    regex.append(c);
                }
            } else if (c == '*') {
                regex.append(".*");
            } else if (c == '?') {
                regex.append('.');
            } else if (c == '[' && glob.indexOf(']', i + 2) > 0) {
                // The closing bracket is searched from i + 2 because a ']' right after '[' is a
                // member. A '[' with no later ']' falls through and is quoted as a literal, so
                // "[]a]" becomes "[\]a]".
                inClass = true;
                regex.append('[');
                if (glob.charAt(i + 1) == '!' || glob.charAt(i + 1) == '^') {
                    regex.append('^');
                    i++;
                }
                // A ']' right after the opening bracket belongs to the class.
                if (glob.charAt(i + 1) == ']') {
                    regex.append("\\]");
                    i++;
                }
            } else {
                // For example "[!a-c]x" becomes "[^a-c]\Qx\E".
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return regex.toString();
    }

    private final Pattern regexPattern;
}

/*
 * Argument checks for plain and TsString strings that return the argument when it passes, so they
 * can be used inline, and throw otherwise. A null argument always gives NullPointerException;
 * emptiness and blankness give IllegalArgumentException for String and TsIllegalArgumentException
 * for TsString.
 */
package com.ixrevex.core.util;

import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsString;

import org.apache.commons.lang3.StringUtils;

public final class Preconditions {
    /**
     * Checks in order null, empty, then whitespace-only through StringUtils.isBlank, so an empty
     * string reports "empty string" and a string of spaces reports "blank string".
     */
    public static TsString checkNotBlank(final TsString string) {
        if (string == null) {
            throw new NullPointerException();
        } else if (string.isEmpty()) {
            throw new TsIllegalArgumentException("empty string");
        } else if (StringUtils.isBlank(string.asString())) {
            throw new TsIllegalArgumentException("blank string");
        }
        return string;
    }

    public static String checkNotEmpty(final String string) {
        if (string == null) {
            throw new NullPointerException();
        } else if (string.isEmpty()) {
            // Unlike the TsString overload, this throws a plain IllegalArgumentException with no
            // message.
            throw new IllegalArgumentException();
        }
        return string;
    }

    public static TsString checkNotEmpty(final TsString string) {
        if (string == null) {
            throw new NullPointerException();
        } else if (string.isEmpty()) {
            throw new TsIllegalArgumentException("empty string");
        }
        return string;
    }

    private Preconditions() {
    }
}

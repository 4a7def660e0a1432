/*
 * Singleton comparator that treats two TsObject values as equal when
 * TsCaseInsensitiveEquatable.equalsIgnoreCase says so and reports
 * CASE_INSENSITIVE_AND_TYPE_SENSITIVE.
 */
package com.ixrevex.core.util;

import com.ixrevex.core.lang.TsCaseInsensitiveEquatable;
import com.ixrevex.core.lang.TsObject;

public final class CaseInsensitiveAndTypeSensitiveComparator extends AbstractSensitiveComparator {
    /**
     * Every caller gets the one shared instance created at class load.
     */
    public static CaseInsensitiveAndTypeSensitiveComparator getInstance() {
        return instance;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Any instance of this class counts as equal, since it holds no state of its own.
        return obj instanceof CaseInsensitiveAndTypeSensitiveComparator;
    }

    @Override
    public boolean equals(final TsObject left, final TsObject right) {
        return TsCaseInsensitiveEquatable.equalsIgnoreCase(left, right);
    }

    @Override
    public Sensitivity getSensitivity() {
        return Sensitivity.CASE_INSENSITIVE_AND_TYPE_SENSITIVE;
    }

    private static final CaseInsensitiveAndTypeSensitiveComparator instance = new CaseInsensitiveAndTypeSensitiveComparator();
}

/*
 * Maps each Sensitivity constant to the shared comparator that applies it.
 */
package com.ixrevex.core.util;

final class SensitiveComparators {
    public static SensitiveComparator get(final Sensitivity sensitivity) {
        // A null sensitivity throws NullPointerException from the switch itself, and a constant
        // not listed below gets UnsupportedOperationException.
        switch (sensitivity) {
            case CASE_AND_TYPE_INSENSITIVE:
                return CaseAndTypeInsensitiveComparator.getInstance();
            case CASE_INSENSITIVE_AND_TYPE_SENSITIVE:
                return CaseInsensitiveAndTypeSensitiveComparator.getInstance();
            case CASE_AND_TYPE_SENSITIVE:
                return CaseAndTypeSensitiveComparator.getInstance();
            default:
                throw new UnsupportedOperationException();
        }
    }

    private SensitiveComparators() {
    }
}

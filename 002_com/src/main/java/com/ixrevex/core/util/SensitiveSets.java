/*
 * Maps a Sensitivity to a set implementation: a plain set for full sensitivity, otherwise a set
 * driven by the matching comparator.
 */
package com.ixrevex.core.util;

import com.ixrevex.core.lang.TsObject;

final class SensitiveSets {


    public static <TsObjectT extends TsObject> SensitiveSet<TsObjectT> create(final Sensitivity sensitivity) {
        switch (sensitivity) {
        case CASE_AND_TYPE_INSENSITIVE:
            return new CaseAndOrTypeInsensitiveSet<>(CaseAndTypeInsensitiveComparator.getInstance());
        case CASE_AND_TYPE_SENSITIVE:
            return new CaseAndTypeSensitiveSet<>();
        case CASE_INSENSITIVE_AND_TYPE_SENSITIVE:
            return new CaseAndOrTypeInsensitiveSet<>(CaseInsensitiveAndTypeSensitiveComparator.getInstance());
        }
        // Reached only when no case matches, such as a constant later added to Sensitivity but not
        // handled here. A null sensitivity fails earlier, at the switch itself, with
        // NullPointerException.
        throw new UnsupportedOperationException();
    }

    private SensitiveSets() {}
}

// vim:ts=4:sts=4:sw=4:et:wrap:ai:fileencoding=utf-8:

/*
 * Chooses a multimap implementation from the key and value sensitivities.
 */
package com.ixrevex.core.util;

import com.ixrevex.core.lang.TsObject;

final class SensitiveMultimaps {

    public static <KeyTsObjectT extends TsObject, ValueTsObjectT extends TsObject> SensitiveMultimap<KeyTsObjectT, ValueTsObjectT> create(
        final Sensitivity keySensitivity, final Sensitivity valueSensitivity
    ) {
        // The plain implementation is used only when both sides are fully case and type sensitive.
        // Any other pair, such as sensitive keys with case-insensitive values, gets the
        // comparator-based multimap with one comparator per side.
        if (keySensitivity == Sensitivity.CASE_AND_TYPE_SENSITIVE && valueSensitivity == Sensitivity.CASE_AND_TYPE_SENSITIVE) {
            return new CaseAndTypeSensitiveMultimap<>();
        }
        else {
            return new CaseAndOrTypeInsensitiveMultimap<>(
                SensitiveComparators.get(keySensitivity), SensitiveComparators.get(valueSensitivity));
        }
    }

    private SensitiveMultimaps() {}
}

// vim:ts=4:sts=4:sw=4:et:wrap:ai:fileencoding=utf-8:

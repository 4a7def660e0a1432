/*
 * Chooses the map implementation for a pair of key and value sensitivities.
 */
package com.ixrevex.core.util;

import com.ixrevex.core.lang.TsObject;

final class SensitiveMaps {
    public static <KeyTsObjectT extends TsObject, ValueTsObjectT extends TsObject> SensitiveMap<KeyTsObjectT, ValueTsObjectT> create(
            final Sensitivity keySensitivity,
            final Sensitivity valueSensitivity) {
        // Only when keys and values are both fully sensitive is the plain map used. Any other
        // pair, such as case-insensitive keys with sensitive values, gets a
        // CaseAndOrTypeInsensitiveMap with one comparator for each side, and an unsupported
        // sensitivity throws from SensitiveComparators.get.
        if (keySensitivity == Sensitivity.CASE_AND_TYPE_SENSITIVE && valueSensitivity == Sensitivity.CASE_AND_TYPE_SENSITIVE) {
            return new CaseAndTypeSensitiveMap<KeyTsObjectT, ValueTsObjectT>();
        } else {
            return new CaseAndOrTypeInsensitiveMap<KeyTsObjectT, ValueTsObjectT>(
                    SensitiveComparators.get(keySensitivity), SensitiveComparators.get(valueSensitivity));
        }
    }

    private SensitiveMaps() {
    }
}

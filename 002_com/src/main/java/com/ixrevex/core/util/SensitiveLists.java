/*
 * Factory that builds a SensitiveList for a given Sensitivity. CASE_AND_TYPE_SENSITIVE gives a
 * CaseAndTypeSensitiveList, while both insensitive kinds share CaseAndOrTypeInsensitiveList and
 * differ only in the comparator passed in. Any other constant throws
 * UnsupportedOperationException.
 */
package com.ixrevex.core.util;

import com.ixrevex.core.lang.TsObject;

final class SensitiveLists {
    /**
     * The lists are created raw, hence the unchecked suppression; initialCapacity is passed
     * straight to the chosen list.
     */
    @SuppressWarnings("unchecked")
    public static <TsObjectT extends TsObject> SensitiveList<TsObjectT> create(
            final int initialCapacity,
            final Sensitivity sensitivity) {
        switch (sensitivity) {
            case CASE_AND_TYPE_INSENSITIVE:
                return new CaseAndOrTypeInsensitiveList(CaseAndTypeInsensitiveComparator.getInstance(), initialCapacity);
            case CASE_AND_TYPE_SENSITIVE:
                return new CaseAndTypeSensitiveList(initialCapacity);
            case CASE_INSENSITIVE_AND_TYPE_SENSITIVE:
                return new CaseAndOrTypeInsensitiveList(CaseInsensitiveAndTypeSensitiveComparator.getInstance(),
                        initialCapacity);
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Same choice as the capacity overload, using each list's default capacity.
     */
    @SuppressWarnings("unchecked")
    public static <TsObjectT extends TsObject> SensitiveList<TsObjectT> create(final Sensitivity sensitivity) {
        switch (sensitivity) {
            case CASE_AND_TYPE_INSENSITIVE:
                return new CaseAndOrTypeInsensitiveList(CaseAndTypeInsensitiveComparator.getInstance());
            case CASE_AND_TYPE_SENSITIVE:
                return new CaseAndTypeSensitiveList();
            case CASE_INSENSITIVE_AND_TYPE_SENSITIVE:
                return new CaseAndOrTypeInsensitiveList(CaseInsensitiveAndTypeSensitiveComparator.getInstance());
            default:
                throw new UnsupportedOperationException();
        }
    }

    private SensitiveLists() {
    }
}

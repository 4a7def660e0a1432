/*
 * Equality test between two TsObject values, tagged with the sensitivity it applies.
 */
package com.ixrevex.core.util;

import com.ixrevex.core.lang.TsObject;

interface SensitiveComparator {
    boolean equals(TsObject left, TsObject right);

    Sensitivity getSensitivity();
}

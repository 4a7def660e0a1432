/*
 * Marks script values that expose a TsProperties collection.
 */
package com.ixrevex.core.lang;

public interface TsHasProperties extends TsObject {
    TsProperties properties();
}

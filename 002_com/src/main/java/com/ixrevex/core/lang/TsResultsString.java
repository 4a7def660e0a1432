/*
 * A TsString that also holds a results object containing itself, created once during construction
 * and returned by asResults.
 */
package com.ixrevex.core.lang;

import com.ixrevex.core.interpreter.TsResults;

public class TsResultsString extends TsString {

    private final TsResults results = TsResults.of(this);

    public TsResultsString(final String string) {
        super(string);
    }

    public final TsResults asResults() {
        return this.results;
    }

}

/*
 * Implements a tag that lists the variable names held in the scope with the given alias as a
 * one-column array, one row per name. An unknown alias gives an empty array rather than an error,
 * and any keyword arguments are copied into the array's text-rendering attributes.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.TsScope;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.Kwds;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.stl.StlLogMarkers;

final class VarNames extends TsNativeMethodTag {

    VarNames() { super(StlLogMarkers.VARNAMES); }

    public TsArray call(
            final TsInterpreter interpreter,
            final TsString scope,
            @Kwds final TsImmutableMultimap<TsString, TsObject> kwds) {
        final ImmutableSet<TsString> varnamesSet;
        final Optional<TsScope> scopeOptional = interpreter
                .getCurrentScopeStack()
                .getScopeByAlias(scope);
        // An absent scope yields an empty set, so the builder below is sized to zero rows.
        if (scopeOptional.isPresent()) {
            varnamesSet = scopeOptional.get().keySet();
        } else {
            varnamesSet = ImmutableSet.of();
        }
        // The builder is sized up front with the name count and one column; row order follows the
        // iteration order of the scope's key set.
        final TsArray.Builder varnamesArrayBuilder =
                TsArray.builder(varnamesSet.size(), 1)
                        .setToTextAttributes(TsArray.ToTextAttributes.copyOf(kwds));
        for (final TsString varname : varnamesSet) {
            varnamesArrayBuilder.addRow().addCell(varname);
        }
        return varnamesArrayBuilder.build();
    }
}

/*
 * Implements a tag that dumps every scope on the current scope stack into a three-column array
 * holding the scope alias, the variable name and a loggable rendering of the value. Scopes that
 * are not TsAbstractScope are skipped, because their backing store is reached through that type.
 * Keyword arguments, when present, become the array's text-rendering attributes.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.TsAbstractScope;
import com.ixrevex.core.interpreter.scope.TsScope;
import com.ixrevex.core.interpreter.scope.TsScopeEntry;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.Kwds;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.core.util.TsText;
import com.ixrevex.core.util.logging.Loggables;
import com.ixrevex.stl.StlLogMarkers;

import java.util.Map;

final class VarState extends TsNativeMethodTag {

    VarState() { super(StlLogMarkers.VARSTATE); }

    public TsArray call(
            final TsInterpreter interpreter,
            @Kwds final TsImmutableMultimap<TsString, TsObject> kwds) {
        // Starts with zero rows and three columns; rows are appended as entries are found, in
        // scope-stack iteration order.
        final TsArray.Builder arrayBuilder = TsArray.builder(0, 3);
        for (final TsScope scope : interpreter.getCurrentScopeStack()) {
            if (!(scope instanceof TsAbstractScope)) {
                continue;
            }
            for (final Map.Entry<TsString, TsScopeEntry> scopeEntry :
                    ((TsAbstractScope) scope).getStore().toMap().entries()) {
                arrayBuilder
                        .addRow()
                        .addCell((TsText) scope.getCanonicalAlias().or(TsString.EMPTY))
                        .addCell(scopeEntry.getKey())
                        .addCell(TsString.valueOf(Loggables.toLoggableString(scopeEntry.getValue().getValue())));
            }
        }
        if (!kwds.isEmpty()) {
            arrayBuilder.setToTextAttributes(TsArray.ToTextAttributes.copyOf(kwds));
        }
        return arrayBuilder.build();
    }
}

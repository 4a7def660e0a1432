/*
 * Builds a table of the configuration values set in the scopes of the current scope stack, with
 * one row per entry. Each row holds the scope's canonical alias, the variable name and the value
 * rendered as a loggable string. The keyword arguments, when given, become the table's text
 * attributes.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.configuration.TsOptionalConfiguration;
import com.ixrevex.core.interpreter.scope.TsScope;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.Kwds;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsImmutableMap;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.core.util.TsText;
import com.ixrevex.core.util.logging.Loggables;
import com.ixrevex.stl.StlLogMarkers;

import java.util.Map;

/**
 * Implementation of @CONFIGVARSTATE tag.
 */
final class ConfigVarState extends TsNativeMethodTag {
    /**
     * Constructs an instance of @CONFIGVARSTATE tag.
     */
    ConfigVarState() {
        super(StlLogMarkers.CONFIGVARSTATE);
    }

    /**
     * @return configuration variable values set in each scope of the current scope stack
     */
    public TsArray call(final TsInterpreter interpreter, @Kwds final TsImmutableMultimap<TsString, TsObject> kwds) {
        final TsArray.Builder arrayBuilder = TsArray.builder(0, 3);

        // Scopes are visited in the order the stack iterates them, so rows appear grouped by scope
        // in that order.
        for (final TsScope scope : interpreter.getCurrentScopeStack()) {
            final Optional<? extends TsOptionalConfiguration> configuration = scope.getConfiguration();

            // A scope without a configuration of its own adds no rows. If no scope has one, the
            // result is an empty table.
            if (!configuration.isPresent()) {
                continue;
            }

            final TsImmutableMap<TsString, TsObject> configurationMap = configuration.get().to(TsImmutableMap.class);

            for (final Map.Entry<TsString, TsObject> configurationEntry : configurationMap.entries()) {
                // A scope without a canonical alias gets an empty string in its first cell, so
                // every row keeps three cells.
                arrayBuilder.addRow()
                        .addCell(scope.getCanonicalAlias().or(TsString.EMPTY))
                        .addCell(configurationEntry.getKey())
                        .addCell(TsString.valueOf(Loggables.toLoggableString(configurationEntry.getValue())));
            }
        }

        // Text attributes are set only when keywords were given; otherwise the builder's defaults
        // stay.
        if (!kwds.isEmpty()) {
            arrayBuilder.setToTextAttributes(TsArray.ToTextAttributes.copyOf(kwds));
        }

        return arrayBuilder.build();
    }
}

/*
 * Describes every registered configuration variable definition as a map from the variable's name
 * to a nested map. The nested map has three keys: the default value, the scopes and the type name.
 * Both maps compare their string keys case-insensitively.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.configuration.TsConfigurationVariableDefinition;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsImmutableMap;
import com.ixrevex.stl.StlLogMarkers;

/**
 * Implementation of @CONFIGVARS tag.
 */
final class ConfigVars extends TsNullaryTag {
    /**
     * These are the keys of each nested map. Because those maps are case-insensitive, a script may
     * look them up in any letter case.
     */
    private final TsString DEFAULT = TsString.valueOf("default");
    private final TsString SCOPES = TsString.valueOf("scopes");
    private final TsString TYPE = TsString.valueOf("type");

    /**
     * Constructs an instance of @CONFIGVARS tag.
     */
    ConfigVars() {
        super(StlLogMarkers.CONFIGVARS);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter) {
        final TsImmutableMap.Builder<TsString, TsImmutableMap> definitionsMapBuilder = TsImmutableMap.builder(
                Sensitivity.CASE_INSENSITIVE_AND_TYPE_SENSITIVE,
                TsString.class,
                Sensitivity.CASE_AND_TYPE_SENSITIVE,
                TsImmutableMap.class
        );

        for (final TsConfigurationVariableDefinition definition : interpreter.getRegistries().getConfigurationVariableDefinitionRegistry().getRegisteredConfigurationVariableDefinitions()) {
            // A fresh builder for each definition keeps each nested map independent of the others.
            final TsImmutableMap.Builder<TsString, TsObject> definitionMapBuilder = TsImmutableMap.builder(
                    Sensitivity.CASE_INSENSITIVE_AND_TYPE_SENSITIVE,
                    TsString.class,
                    Sensitivity.CASE_AND_TYPE_SENSITIVE,
                    TsObject.class
            );

            definitionMapBuilder.put(DEFAULT, definition.getDefault_());
            definitionMapBuilder.put(SCOPES, definition.getScopes());

            // The type is shown by its registered script alias when one exists. A type without an
            // alias falls back to its Java canonical class name, that is, the fully qualified
            // name.
            final Optional<TsString> type = interpreter.getRegistries().getTsObjectTypeAliasRegistry().getAliasByType(definition.getType());
            if (type.isPresent()) {
                definitionMapBuilder.put(TYPE, type.get());
            } else {
                definitionMapBuilder.put(TYPE, TsString.valueOf(definition.getType().getCanonicalName()));
            }

            // The outer map is keyed by definition name under case-insensitive comparison.
            definitionsMapBuilder.put(
                    definition.getName(),
                    definitionMapBuilder.build()
            );
        }

        return TsResults.of(definitionsMapBuilder.build());
    }
}

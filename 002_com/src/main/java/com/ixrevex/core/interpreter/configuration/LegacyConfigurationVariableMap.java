/*
 * Translates configuration variable names from an older naming scheme to current ones by lookup in
 * a fixed immutable map. Given a variable, the single static method builds a new variable through
 * the interpreted-variable factory with the same scope and subscripts but the mapped name. When
 * the name has no entry, it returns null instead. The class holds no instance state and cannot be
 * instantiated.
 */
package com.ixrevex.core.interpreter.configuration;

import com.google.common.collect.ImmutableMap;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsString;

import javax.annotation.Nullable;

/**
 * Maps legacy configuration variable names to the new configuration variable names.
 */
public final class LegacyConfigurationVariableMap {
    /**
     * Despite the is-prefix, the result is a variable, not a boolean. For example, a variable
     * named logdir yields one named logdirectory, while dateformat maps to itself, so a non-null
     * result does not mean the name changed. Callers must handle null for names that are not in
     * the map.
     */
    @Nullable
    public static TsInterpretedVariable isLegacyConfigurationVariable(
            final TsInterpretedVariable variable) {
        final TsString configurationVariableName = LEGACY_TO_NEW_CONFIGURATION_VARIABLE_NAMES.get(variable.getName());

        if (configurationVariableName == null) {
            return null;
        } else {
            // Scope and subscripts carry over unchanged and only the name is replaced, so a
            // subscripted legacy variable keeps its indexes.
            return InterpretedVariableFactory.getInstance().valueOf(
                    variable.getScope(), configurationVariableName, variable.getSubscripts());
        }
    }

    /**
     * The private constructor keeps the class static-only.
     */
    private LegacyConfigurationVariableMap() {
    }

    /**
     * Keys are matched by TsString equality against the variable's name exactly as given. Guava's
     * builder rejects duplicate keys when build() runs, so adding a legacy name that already
     * appears fails class initialization. Entries such as mailport and querytimeout map a name to
     * itself so that it still yields a non-null result.
     */
    private static final ImmutableMap<TsString, TsString> LEGACY_TO_NEW_CONFIGURATION_VARIABLE_NAMES =
            ImmutableMap.<TsString, TsString>builder()
                    .put(TsString.valueOf("absolutepathprefix"), TsString.valueOf("pathprefix"))
                    .put(TsString.valueOf("aprefix"), TsString.valueOf("arrayprefix"))
                    .put(TsString.valueOf("asuffix"), TsString.valueOf("arraysuffix"))
                    .put(TsString.valueOf("backupmailserver"), TsString.valueOf("mailserverbackup"))
                    .put(TsString.valueOf("cache"), TsString.valueOf("cacheswitch"))
                    .put(TsString.valueOf("cdelim"), TsString.valueOf("arraycoldelim"))
                    .put(TsString.valueOf("cprefix"), TsString.valueOf("arraycolprefix"))
                    .put(TsString.valueOf("csuffix"), TsString.valueOf("arraycolsuffix"))
                    .put(TsString.valueOf("currencychar"), TsString.valueOf("currencychar"))
                    .put(TsString.valueOf("datasourcelife"), TsString.valueOf("connectiontimeout"))
                    .put(TsString.valueOf("dateformat"), TsString.valueOf("dateformat"))
                    .put(TsString.valueOf("decimalchar"), TsString.valueOf("decimalchar"))
                    .put(TsString.valueOf("defaulterrorfile"), TsString.valueOf("errortml"))
                    .put(TsString.valueOf("defaultscope"), TsString.valueOf("defaultscope"))
                    .put(TsString.valueOf("externalswitch"), TsString.valueOf("execswitch"))
                    .put(TsString.valueOf("filereadswitch"), TsString.valueOf("filereadswitch"))
                    .put(TsString.valueOf("filewriteswitch"), TsString.valueOf("filewriteswitch"))
                    .put(TsString.valueOf("httpheader"), TsString.valueOf("httpheader"))
                    .put(TsString.valueOf("javascriptswitch"), TsString.valueOf("scriptswitch"))
                    .put(TsString.valueOf("logarguments"), TsString.valueOf("logarguments"))
                    .put(TsString.valueOf("logdir"), TsString.valueOf("logdirectory"))
                    .put(TsString.valueOf("logginglevel"), TsString.valueOf("loglevel"))
                    .put(TsString.valueOf("maildefaultfrom"), TsString.valueOf("mailfrom"))
                    .put(TsString.valueOf("mailport"), TsString.valueOf("mailport"))
                    .put(TsString.valueOf("mailserver"), TsString.valueOf("mailserver"))
                    .put(TsString.valueOf("mailswitch"), TsString.valueOf("mailswitch"))
                    .put(TsString.valueOf("postargfilter"), TsString.valueOf("argumentfilter"))
                    .put(TsString.valueOf("querytimeout"), TsString.valueOf("querytimeout"))
                    .put(TsString.valueOf("rdelim"), TsString.valueOf("arrayrowdelim"))
                    .put(TsString.valueOf("rprefix"), TsString.valueOf("arrayrowprefix"))
                    .put(TsString.valueOf("rsuffix"), TsString.valueOf("arrayrowsuffix"))
                    .put(TsString.valueOf("senduserreferencecookie"), TsString.valueOf("sessioncookie"))
                    .put(TsString.valueOf("tcfsearchpath"), TsString.valueOf("tcfsearchpath"))
                    .put(TsString.valueOf("thousandschar"), TsString.valueOf("thousandschar"))
                    .put(TsString.valueOf("timeformat"), TsString.valueOf("timeformat"))
                    .put(TsString.valueOf("timestampformat"), TsString.valueOf("timestampformat"))
                    .put(TsString.valueOf("variabletimeout"), TsString.valueOf("sessiontimeout"))
                    .build();
}

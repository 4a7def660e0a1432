/*
 * Immutable description of one configuration variable: its default value, its name, the unordered
 * list of scopes it may appear in, and the TsObject subclass its values take. All four are fixed
 * at construction and exposed through plain getters.
 */
package com.ixrevex.core.interpreter.configuration;

import com.google.common.base.Preconditions;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsImmutableUnorderedList;

public final class TsConfigurationVariableDefinition {
    public TsConfigurationVariableDefinition(
            final TsObject default_,
            final TsString name,
            final TsImmutableUnorderedList<TsString> scopes,
            final Class<? extends TsObject> type) {
        // Each argument is null-checked with Preconditions, so a constructed definition never
        // holds null and callers of the getters need no null handling.
        this.default_ = Preconditions.checkNotNull(default_);
        this.name = Preconditions.checkNotNull(name);
        this.scopes = Preconditions.checkNotNull(scopes);
        this.type = Preconditions.checkNotNull(type);
    }

    public TsObject getDefault_() {
        return default_;
    }

    public TsString getName() {
        return name;
    }

    public TsImmutableUnorderedList<TsString> getScopes() {
        return scopes;
    }

    public Class<? extends TsObject> getType() {
        return type;
    }

    private final TsObject default_;

    private final TsString name;

    private final TsImmutableUnorderedList<TsString> scopes;

    private final Class<? extends TsObject> type;
}

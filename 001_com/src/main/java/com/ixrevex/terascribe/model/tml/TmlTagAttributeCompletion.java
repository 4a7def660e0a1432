/*
 * Attribute completion whose inserted text and summary come from a TmlTagAttributeDefinition
 * instead of from the parameter given to the AttributeCompletion base.
 */
package com.ixrevex.terascribe.model.tml;

import com.google.common.base.Preconditions;

import org.fife.rsta.ac.html.AttributeCompletion;
import org.fife.ui.autocomplete.CompletionProvider;

final class TmlTagAttributeCompletion extends AttributeCompletion {
    public TmlTagAttributeCompletion(final TmlTagAttributeDefinition definition,
                                     final CompletionProvider provider,
                                     final TmlTagAttributeParameter param) {
        super(provider, param);
        // A null definition is rejected here, so the two getters can use the field without checks.
        this.definition = Preconditions.checkNotNull(definition);
    }

    @Override
    public String getReplacementText() {
        return definition.getCompletionReplacementText();
    }

    @Override
    public String getSummary() {
        return definition.getCompletionSummary();
    }

    private final TmlTagAttributeDefinition definition;
}

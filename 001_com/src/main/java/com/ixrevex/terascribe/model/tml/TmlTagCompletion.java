/*
 * Autocomplete entry for one tag, whose replacement and summary text come directly from its
 * TmlTagDefinition. On first request it also builds one attribute completion per listed attribute
 * definition, each paired with a TmlTagAttributeParameter, and it returns that same list on later
 * calls.
 */
package com.ixrevex.terascribe.model.tml;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import org.fife.ui.autocomplete.AbstractCompletion;
import org.fife.ui.autocomplete.CompletionProvider;

final class TmlTagCompletion extends AbstractCompletion {

    TmlTagCompletion (final CompletionProvider provider, final TmlTagDefinition definition) {
        super(provider);
        this.definition = Preconditions.checkNotNull(definition);
    }


    /**
     * Built once under this object's lock and then kept, in the order of the definition's sorted
     * attribute list. Attributes with status OBSOLETE are skipped, and every other status, REMOVED
     * included, yields a completion. A tag with no attributes gets an empty list.
     */
    public synchronized ImmutableList<TmlTagAttributeCompletion> getAttributeCompletions () {
        if (this.attributeCompletions == null) {
            final ImmutableList.Builder<TmlTagAttributeCompletion> attributeCompletionsBuilder =
                    ImmutableList.builder();

            if (!this.definition.getAttributeDefinitions().isEmpty()) {
                for (final TmlTagAttributeDefinition attributeDefinition : this.definition.getAttributeDefinitions()) {
                    switch (attributeDefinition.getStatus()) {

                        case OBSOLETE:
                            continue;

                        default:

                            final TmlTagAttributeParameter attributeParameter =
                                    new TmlTagAttributeParameter(attributeDefinition);
                            attributeCompletionsBuilder.add(
                                    new TmlTagAttributeCompletion(attributeDefinition, this.getProvider(),
                                                                  attributeParameter));
                    }
                }
            }

            this.attributeCompletions = attributeCompletionsBuilder.build();
        }

        return this.attributeCompletions;
    }


    @Override
    public String getReplacementText () {
        return this.definition.getCompletionReplacementText();
    }


    @Override
    public String getSummary () {
        return this.definition.getCompletionSummary();
    }


    /**
     * Null until getAttributeCompletions first runs.
     */
    private ImmutableList<TmlTagAttributeCompletion> attributeCompletions = null;

    private final TmlTagDefinition definition;
}

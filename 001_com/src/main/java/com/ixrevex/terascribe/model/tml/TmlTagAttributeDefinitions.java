/*
 * A read-only list of a tag's attribute definitions in display order, paired with a map from
 * uppercased attribute name to definition for lookup. Every List call goes to the immutable list,
 * so any mutating call throws UnsupportedOperationException.
 */
package com.ixrevex.terascribe.model.tml;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ForwardingList;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.List;

import javax.annotation.Nullable;

final class TmlTagAttributeDefinitions extends ForwardingList<TmlTagAttributeDefinition> {

    TmlTagAttributeDefinitions (final ImmutableList<TmlTagAttributeDefinition> definitions,
                                final ImmutableMap<String,TmlTagAttributeDefinition> definitionsByAttributeName) {
        this.definitions = Preconditions.checkNotNull(definitions);
        this.definitionsByAttributeName = Preconditions.checkNotNull(definitionsByAttributeName);
    }


    @Nullable
    public TmlTagAttributeDefinition getTagAttributeDefinitionByAttributeNameNullable (final String attributeName) {
        // Uppercases the query so the lookup ignores case, so "align" finds the key ALIGN. Returns
        // null when no attribute has that name, and the argument must not be null.
        return this.definitionsByAttributeName.get(attributeName.toUpperCase());
    }


    @Override
    public String toString () {
        return MoreObjects.toStringHelper(this)
                .addValue(this.definitions)
                .toString();
    }


    @Override
    protected List<TmlTagAttributeDefinition> delegate () {
        return this.definitions;
    }


    private final ImmutableList<TmlTagAttributeDefinition> definitions;

    private final ImmutableMap<String,TmlTagAttributeDefinition> definitionsByAttributeName;
}

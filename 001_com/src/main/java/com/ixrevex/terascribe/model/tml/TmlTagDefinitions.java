/*
 * Loads tag definitions once from tags.xml in the working directory and serves them in two ways:
 * as a read-only list in file order and through a case-insensitive lookup by tag name. getInstance
 * parses every Tag element into a TmlTagDefinition, groups the definitions under the upper-cased
 * name, and freezes both views into immutable collections held by a lazily created singleton. A
 * read or parse failure is logged and yields an empty instance instead. When several definitions
 * share a name, the lookup picks the one with the lowest version.
 */
package com.ixrevex.terascribe.model.tml;

import com.google.common.base.CaseFormat;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ForwardingList;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Multimap;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.xml.dom.DomElementTree;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;
import org.xml.sax.SAXException;

final class TmlTagDefinitions extends ForwardingList<TmlTagDefinition> {
    /**
     * Synchronized so that concurrent first callers build only one instance. After the first call
     * the stored instance is returned, whether that call succeeded or failed, and the file is not
     * read again.
     */
    public static synchronized TmlTagDefinitions getInstance() {
        if (instance == null) {
            final Logger logger = LoggerFactory.getLogger(TmlTagDefinitions.class);
            // The marker name is derived from the class name, so TmlTagDefinitions becomes
            // TML_TAG_DEFINITIONS.
            final Marker logMarker = MarkerFactory.getMarker(CaseFormat.UPPER_CAMEL.to(CaseFormat.UPPER_UNDERSCORE, TmlTagDefinitions.class.getSimpleName()));

            final ImmutableList.Builder<TmlTagDefinition> tagDefinitionsBuilder = ImmutableList.builder();
            // Groups definitions by upper-cased name and keeps file order within each group, so a
            // name defined several times maps to all of its definitions.
            final Multimap<String, TmlTagDefinition> tagDefinitionsByTagName = ArrayListMultimap.create();
            try {
                final DomElementTree elementTree = DomElementTree.parseFile(new File("tags.xml"));
                for (final DomElementTree childElementTree : elementTree.getChildren("Tag")) {
                    final TmlTagDefinition tagDefinition = new TmlTagDefinition(childElementTree);
                    tagDefinitionsBuilder.add(tagDefinition);
                    // tag names are case insensitive
                    tagDefinitionsByTagName.put(tagDefinition.getName().toUpperCase(), tagDefinition);
                }

                final ImmutableMap.Builder<String, ImmutableList<TmlTagDefinition>> tagDefinitionsByTagNameBuilder = ImmutableMap.builder();
                for (final Map.Entry<String, Collection<TmlTagDefinition>> entry : tagDefinitionsByTagName.asMap().entrySet()) {
                    tagDefinitionsByTagNameBuilder.put(entry.getKey(), ImmutableList.copyOf(entry.getValue()));
                }

                // The instance is assigned only after the whole file has been read, so a failure
                // on any tag discards the definitions built before it.
                instance = new TmlTagDefinitions(tagDefinitionsBuilder.build(), tagDefinitionsByTagNameBuilder.build());
            } catch (final IllegalArgumentException | IOException | SAXException e) {
                logger.error(logMarker, "error reading tag definitions: {}", ExceptionUtils.getRootCauseMessage(e));
                // With the empty fallback every lookup returns null and the list is empty, so
                // callers never have to handle a missing instance.
                instance = new TmlTagDefinitions(ImmutableList.<TmlTagDefinition>of(), ImmutableMap.<String, ImmutableList<TmlTagDefinition>>of());
            }
        }
        return instance;
    }

    private TmlTagDefinitions(final ImmutableList<TmlTagDefinition> definitions,
                              final ImmutableMap<String, ImmutableList<TmlTagDefinition>> definitionsByTagName) {
        this.definitions = Preconditions.checkNotNull(definitions);
        this.definitionsByTagName = Preconditions.checkNotNull(definitionsByTagName);
    }

    @Nullable
    public final TmlTagDefinition getTagDefinitionByTagNameNullable(final String tagName) {
        // The lookup is case-insensitive because the keys were stored upper-cased; an unknown name
        // yields null.
        final ImmutableList<TmlTagDefinition> definitions = definitionsByTagName.get(tagName.toUpperCase());
        if (definitions == null) {
            return null;
        }

        // Each key was created by at least one put, so every group holds one or more definitions.
        Preconditions.checkState(!definitions.isEmpty());
        if (definitions.size() == 1) {
            return definitions.get(0);
        }

        // a definition without a version counts as the lowest one
        TsVersion lowestVersion = null;
        TmlTagDefinition definitionWithLowestVersion = null;
        // Among equal versions the earliest definition is kept, because only a strictly lower
        // version replaces it. Once a versionless definition is found, any later versionless one
        // replaces it. Example: versions 3, 1, 1 give the first 1; versions 2, none, 1 give the
        // versionless one.
        for (final TmlTagDefinition definition : definitions) {
            if (definitionWithLowestVersion == null) {
                lowestVersion = definition.getVersion().orNull();
                definitionWithLowestVersion = definition;
            } else if (lowestVersion != null) {
                if (definition.getVersion().isPresent()) {
                    if (definition.getVersion().get().compareTo(lowestVersion) < 0) {
                        lowestVersion = definition.getVersion().get();
                        definitionWithLowestVersion = definition;
                    }
                } else {
                    lowestVersion = null;
                    definitionWithLowestVersion = definition;
                }
            } else {
                if (!definition.getVersion().isPresent()) {
                    lowestVersion = null;
                    definitionWithLowestVersion = definition;
                }
            }
        }

        return Preconditions.checkNotNull(definitionWithLowestVersion);
    }

    // ForwardingList methods

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(definitions)
                .toString();
    }

    /**
     * List operations inherited from ForwardingList read the immutable list in file order, so
     * mutating calls throw UnsupportedOperationException.
     */
    @Override
    protected List<TmlTagDefinition> delegate() {
        return definitions;
    }

    // singleton pattern

    private static TmlTagDefinitions instance = null;

    // data fields

    private final ImmutableList<TmlTagDefinition> definitions;
    /**
     * Keys are upper-cased tag names; each value lists that name's definitions in file order.
     */
    private final ImmutableMap<String, ImmutableList<TmlTagDefinition>> definitionsByTagName;
}

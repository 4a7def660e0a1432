/*
 * Parses one tag record from a DOM element tree into a tag definition. It holds the uppercased
 * name, optional definition text, usage, status and version, return types taken from each Type
 * child, and the tag's attribute definitions. Attributes that fail to parse are logged and
 * skipped; the rest are sorted by position and wrapped in TmlTagAttributeDefinitions for ordered
 * access and lookup that ignores case. The definition then produces autocomplete text: a
 * replacement string that depends on whether any attribute is required, and an HTML summary that
 * reuses the attribute class's header and row methods. Both strings are computed once and cached
 * under the object's lock.
 */
package com.ixrevex.terascribe.model.tml;

import com.google.common.base.CaseFormat;
import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.xml.XmlUtils;
import com.ixrevex.core.xml.dom.DomElementTree;
import com.ixrevex.core.xml.dom.DomElementTreeException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

final class TmlTagDefinition {

    enum Status {
        ACTIVE,
        OBSOLETE,
        REMOVED
    }


    /**
     * Creates the logger and its marker together on first use, under the class lock. The marker
     * name is the class name in upper underscore form, so TmlTagDefinition gives
     * TML_TAG_DEFINITION. Code must call this method before it reads logMarker.
     */
    private static synchronized Logger __getLogger () {
        if (TmlTagDefinition.logger == null) {
            TmlTagDefinition.logger = LoggerFactory.getLogger(TmlTagDefinition.class);
            TmlTagDefinition.logMarker = MarkerFactory.getMarker(
                    CaseFormat.UPPER_CAMEL.to(CaseFormat.UPPER_UNDERSCORE, TmlTagDefinition.class.getSimpleName()));
        }

        return TmlTagDefinition.logger;
    }


    TmlTagDefinition (final DomElementTree elementTree) {
        // Name is parsed first and on its own so that later error messages can include it. It is
        // trimmed and uppercased, and any DOM failure here becomes an IllegalArgumentException
        // that wraps the cause.
        try {
            this.name = elementTree.getRequiredChildTextContent("Name").trim().toUpperCase();
        }
        catch (DomElementTreeException e) {
            throw new IllegalArgumentException(e);
        }

        try {
            this.definition = XmlUtils.trimToAbsent(elementTree.getOptionalChildTextContent("Definition"));

            final List<TmlTagAttributeDefinition> attributeDefinitions = new ArrayList<>();
            final ImmutableMap.Builder<String,TmlTagAttributeDefinition> attributeDefinitionsByAttributeNameBuilder =
                    ImmutableMap.builder();

            // The Attributes element is required, so without it the whole tag fails. Each
            // AttributesRecord is parsed on its own. An IllegalArgumentException skips only that
            // attribute, and this includes a NumberFormatException from a bad Position and an
            // unknown Status word.
            for (final DomElementTree child : elementTree.getRequiredChild("Attributes").getChildren("AttributesRecord")) {
                try {
                    final TmlTagAttributeDefinition attributeDefinition = new TmlTagAttributeDefinition(child);
                    attributeDefinitions.add(attributeDefinition);
                    // Keys are uppercased. Two attributes with the same name make the map's build
                    // throw IllegalArgumentException when the definitions are wrapped, and that
                    // exception propagates out of this constructor.
                    attributeDefinitionsByAttributeNameBuilder.put(attributeDefinition.getName().toUpperCase(),
                                                                   attributeDefinition);
                }
                catch (IllegalArgumentException e) {
                    // __getLogger is evaluated before logMarker is read as an argument, so the
                    // marker is already set by then.
                    __getLogger().error(TmlTagDefinition.logMarker, "tag definition {} has a malformed attribute: {}",
                                        this.name, e.getMessage());
                }
            }

            // Attributes without a position sort after those with one
            Collections.sort(attributeDefinitions, new Comparator<TmlTagAttributeDefinition>() {
                @Override
                public int compare (final TmlTagAttributeDefinition o1, final TmlTagAttributeDefinition o2) {
                    // The sort is stable, so attributes with equal positions, or with no position,
                    // keep their document order. For example, positions 2, none, 1 become 1, 2,
                    // none.
                    if (!o1.getPosition().isPresent()) {
                        return o2.getPosition().isPresent() ? +1 : 0;
                    }
                    else if (!o2.getPosition().isPresent()) {
                        return -1;
                    }
                    else {
                        return Integer.compare(o1.getPosition().get(), o2.getPosition().get());
                    }
                }
            });

            // The list is copied after sorting, while the map was filled in document order; the
            // map keys do not depend on that order.
            this.attributeDefinitions = new TmlTagAttributeDefinitions(ImmutableList.copyOf(attributeDefinitions),
                                                                       attributeDefinitionsByAttributeNameBuilder.build());

            final ImmutableList.Builder<String> returnTypesBuilder = ImmutableList.builder();

            // Every Type child must have text content, or the tag fails. A tag with no Type
            // children gets an empty list.
            for (final DomElementTree child : elementTree.getChildren("Type")) {
                returnTypesBuilder.add(child.getRequiredTextContent());
            }

            this.returnTypes = returnTypesBuilder.build();

            // Unlike the attribute status, this text is not trimmed and has no default. Absent
            // stays absent, and an unknown word throws IllegalArgumentException from valueOf.
            final Optional<String> statusString = elementTree.getOptionalChildTextContent("Status");
            if (statusString.isPresent()) {
                this.status = Optional.of(Status.valueOf(statusString.get().toUpperCase()));
            }
            else {
                this.status = Optional.absent();
            }

            final Optional<String> versionString = XmlUtils.trimToAbsent(elementTree.getOptionalChildTextContent("Version"));
            if (versionString.isPresent()) {
                this.version = Optional.of(TsVersion.parse(versionString.get()));
            }
            else {
                this.version = Optional.absent();
            }

            this.usage = XmlUtils.trimToAbsent(elementTree.getOptionalChildTextContent("Usage"));
        }
        catch (DomElementTreeException e) {
            // Other DOM failures are rethrown with the tag name in front, keeping only the
            // message.
            throw new IllegalArgumentException(this.name + ": " + e.getMessage());
        }
    }


    public TmlTagAttributeDefinitions getAttributeDefinitions () {
        return this.attributeDefinitions;
    }


    /**
     * Computed once and cached. The name is followed by a space when any attribute is required,
     * which leaves the tag open for attributes, and by '>' otherwise; IMG gives "IMG " or "IMG>".
     * The labeled break stops the loop at the first required attribute.
     */
    public synchronized String getCompletionReplacementText () {
        if (this.completionReplacementText == null) {
            boolean hasRequiredAttribute = false;
            if (!this.getAttributeDefinitions().isEmpty()) {
                search: {
                    for (final TmlTagAttributeDefinition attributeDefinition : this.getAttributeDefinitions()) {
                        if (attributeDefinition.isRequired()) {
                            hasRequiredAttribute = true;
                            break search;
                        }
                    }
                }
            }

            final StringBuilder replacementTextBuilder = new StringBuilder();
            replacementTextBuilder.append(this.getName());
            replacementTextBuilder.append(hasRequiredAttribute ? ' ' : '>');
            this.completionReplacementText = replacementTextBuilder.toString();
        }
        return this.completionReplacementText;
    }


    /**
     * Builds up to three sections: definition text, an attributes table and usage. sectionI counts
     * the sections already written, so <br/> appears only between sections that are present. The
     * result is cached after the first call, under this object's lock.
     */
    public synchronized  String getCompletionSummary () {
        if (this.completionSummary == null) {
            final StringBuilder htmlStringBuilder = new StringBuilder();
            htmlStringBuilder.append("<html><b>").append(this.getName()).append("</b><hr/>");

            int sectionI = 0;

            if (this.getDefinition().isPresent()) {
                htmlStringBuilder.append(this.getDefinition().get());
                sectionI++;
            }

            if (!this.getAttributeDefinitions().isEmpty()) {
                if (sectionI > 0) {
                    htmlStringBuilder.append("<br/>");
                }

                // The optional columns are chosen across all attributes so that every row has the
                // same cells. If one attribute has a default and none has valid values, the table
                // has four columns, and the other attributes show an empty default cell.
                boolean haveDefaultValue = false;
                boolean haveValidValues = false;
                for (final TmlTagAttributeDefinition attributeDefinition : this.getAttributeDefinitions()) {
                    if (attributeDefinition.getDefaultValue().isPresent()) {
                        haveDefaultValue = true;
                    }
                    if (!attributeDefinition.getValidValues().isEmpty()) {
                        haveValidValues = true;
                    }
                }

                htmlStringBuilder.append("<b>Attributes:</b>");
                htmlStringBuilder.append("<table width='90%'>");
                TmlTagAttributeDefinition.getCompletionSummaryHtmlTableHeader(htmlStringBuilder, haveDefaultValue,
                                                                              haveValidValues);
                for (final TmlTagAttributeDefinition attributeDefinition : this.getAttributeDefinitions()) {
                    attributeDefinition.toCompletionSummaryHtmlTableRow(htmlStringBuilder, haveDefaultValue,
                                                                        haveValidValues);
                }
                htmlStringBuilder.append("</table>");

                sectionI++;
            }

            if (this.getUsage().isPresent()) {
                if (sectionI > 0) {
                    htmlStringBuilder.append("<br/>");
                }
                htmlStringBuilder.append("<b>Usage:</b><br/>");
                htmlStringBuilder.append(this.getUsage().get());
                sectionI++;
            }

            htmlStringBuilder.append("</html>");
            this.completionSummary = htmlStringBuilder.toString();
        }

        return this.completionSummary;
    }


    public Optional<String> getDefinition () {
        return this.definition;
    }


    public String getName () {
        return this.name;
    }


    public ImmutableList<String> getReturnTypes () {
        return this.returnTypes;
    }


    public Optional<Status> getStatus () {
        return status;
    }


    /**
     * Returns the same HTML as the completion summary.
     */
    public String getTooltipText () {
        return this.getCompletionSummary();
    }


    public Optional<String> getUsage () {
        return this.usage;
    }


    public Optional<TsVersion> getVersion () {
        return this.version;
    }


    @Override
    public String toString () {
        return MoreObjects.toStringHelper(this).omitNullValues()
                .add("name", this.name)
                .add("attributes", this.attributeDefinitions)
                .add("returnTypes", !this.returnTypes.isEmpty() ? this.returnTypes : null)
                .add("status", this.status.orNull())
                .add("version", this.version.orNull())
                .add("definition", this.definition.orNull())
                .add("usage", this.usage.orNull())
                .toString();
    }


    @Nullable
    private String completionSummary = null;

    @Nullable
    private String completionReplacementText = null;

    private final Optional<String> definition;

    private final String name;

    private final ImmutableList<String> returnTypes;

    private final Optional<TsVersion> version;

    private final Optional<TmlTagDefinition.Status> status;

    private final Optional<String> usage;

    private final TmlTagAttributeDefinitions attributeDefinitions;

    /**
     * Set lazily by __getLogger, together with logMarker.
     */
    private static Logger logger = null;

    private static Marker logMarker = null;
}

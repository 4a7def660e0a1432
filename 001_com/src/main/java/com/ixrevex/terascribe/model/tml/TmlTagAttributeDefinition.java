/*
 * Parses one attribute record of a tag definition from a DOM element tree into a description of
 * the attribute: name, type, required and reference flags, status, optional position, description,
 * default value and a list of valid values. Parse failures surface as IllegalArgumentException,
 * which TmlTagDefinition catches so it can log and skip the attribute. The same object also
 * renders HTML for autocomplete. The static header method and the row method emit matching table
 * cells when given the same two flags, so a caller can place many attributes in one table.
 * getCompletionSummary builds a single-attribute table from both methods.
 */
package com.ixrevex.terascribe.model.tml;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.xml.XmlUtils;
import com.ixrevex.core.xml.dom.DomElementTree;
import com.ixrevex.core.xml.dom.DomElementTreeException;
import com.ixrevex.core.xml.dom.DomElementTreeMissingRequiredChildException;
import com.ixrevex.core.xml.dom.DomElementTreeMissingRequiredTextContentException;
import com.ixrevex.core.xml.dom.DomElementTreeMultipleChildException;

import javax.annotation.Nullable;

final class TmlTagAttributeDefinition {

    /**
     * Lifecycle state read from the Status element, where a missing element means ACTIVE.
     * TmlTagCompletion skips OBSOLETE attributes when it offers completions.
     */
    enum Status {
        ACTIVE,
        OBSOLETE,
        REMOVED
    }

    /**
     * A single value paired with an optional description, used for the default value and for each
     * valid value. Only __parseValue creates instances, and only when the Value text is present
     * after trimming.
     */
    static final class Value {
        private Value (final Optional<String> description, final String value) {
            this.description = description;
            this.value = value;
        }

        public Optional<String> getDescription () {
            return this.description;
        }

        public String getValue () {
            return this.value;
        }

        @Override
        public String toString () {
            // The description entry is dropped when absent, because orNull yields null and
            // omitNullValues skips it.
            return MoreObjects.toStringHelper(this).omitNullValues()
                    .addValue(value)
                    .add("description", description.orNull())
                    .toString();
        }

        private final Optional<String> description;

        private final String value;
    }


    /**
     * Writes the header row of the attributes table: an unlabeled cell over the name column, then
     * Type and Description, then the optional columns. The flags must equal those later passed to
     * toCompletionSummaryHtmlTableRow, or headers and cells misalign. With both flags false the
     * header has three cells; with both true it has five.
     */
    static void getCompletionSummaryHtmlTableHeader (final StringBuilder htmlStringBuilder,
                                                     final boolean includeDefaultValue,
                                                     final boolean includeValidValues) {
        htmlStringBuilder.append("<tr><td></td><td>Type</td><td>Description</td>");
         if (includeDefaultValue) {
             htmlStringBuilder.append("<td>Default value</td>");
         }
        if (includeValidValues) {
            htmlStringBuilder.append("<td>Valid values</td>");
        }
        htmlStringBuilder.append("</tr>");
    }


    TmlTagAttributeDefinition (final DomElementTree elementTree) {
        // Name is parsed in its own try so that it is assigned before the second block, whose
        // catch puts it in front of error messages. A missing, repeated or empty Name becomes an
        // IllegalArgumentException that wraps the DOM exception.
        try {
            // Uppercased so that map keys built by TmlTagDefinition and lookups in
            // TmlTagAttributeDefinitions, which also uppercase, match regardless of case.
            this.name = elementTree.getRequiredChildTextContent("Name").toUpperCase();
        }
        catch (DomElementTreeMultipleChildException | DomElementTreeMissingRequiredChildException
                | DomElementTreeMissingRequiredTextContentException e) {
            throw new IllegalArgumentException(e);
        }

        try {
            this.description = XmlUtils.trimToAbsent(elementTree.getOptionalChildTextContent("Description"));

            // Only a DefaultValueRecord nested inside DefaultValue counts. A DefaultValue without
            // one, or a record without Value text, leaves the default absent, because __parseValue
            // returns null and fromNullable turns that into absent.
            final Optional<DomElementTree> defaultValueElementTree = elementTree.getOptionalChild("DefaultValue");
            if (defaultValueElementTree.isPresent()) {
                final Optional<DomElementTree> defaultValueRecordElementTree =
                        defaultValueElementTree.get().getOptionalChild("DefaultValueRecord");
                if (defaultValueRecordElementTree.isPresent()) {
                    this.defaultValue = Optional.fromNullable(__parseValue(defaultValueRecordElementTree.get()));
                }
                else {
                    this.defaultValue = Optional.absent();
                }
            }
            else {
                this.defaultValue = Optional.absent();
            }

            // Position must be a decimal integer: "3" gives Optional.of(3), and an empty string
            // after trimming gives absent. Text such as "first" makes parseInt throw
            // NumberFormatException, which leaves this constructor because it is not a
            // DomElementTreeException.
            String positionString = XmlUtils.trimToAbsent(elementTree.getOptionalChildTextContent("Position")).orNull();
            if (positionString != null) {
                positionString = positionString.trim();
                if (!positionString.isEmpty()) {
                    this.position =  Optional.of(Integer.parseInt(positionString));
                }
                else {
                    this.position = Optional.absent();
                }
            }
            else {
                this.position = Optional.absent();
            }

            // A missing Reference reads as empty and therefore as false. Only "yes" in any letter
            // case, after trimming, gives true, so "true" or "1" give false.
            this.reference = elementTree.getOptionalChildTextContent("Reference").or("").trim()
                    .equalsIgnoreCase("yes");

            // Required must exist or parsing fails; its text follows the same yes rule.
            this.required = elementTree.getRequiredChildTextContent("Required").trim().equalsIgnoreCase("yes");

            // Status text is uppercased and matched against the enum, so "obsolete" gives
            // OBSOLETE. An unknown word makes valueOf throw IllegalArgumentException, and absent
            // text defaults to ACTIVE.
            final Optional<String> statusString = XmlUtils.trimToAbsent(elementTree.getOptionalChildTextContent("Status"));
            if (statusString.isPresent()) {
                this.status = TmlTagAttributeDefinition.Status.valueOf(statusString.get().toUpperCase());
            }
            else {
                this.status = TmlTagAttributeDefinition.Status.ACTIVE;
            }

            this.type = elementTree.getRequiredChildTextContent("Type").trim();

            // Records without a Value are dropped. The builder is created only when the first kept
            // value appears, and if none survive the field is an empty list, never null.
            final Optional<DomElementTree> validValuesElementTree = elementTree.getOptionalChild("ValidValues");
            if (validValuesElementTree.isPresent()) {
                ImmutableList.Builder<Value> validValuesBuilder = null;

                for (final DomElementTree validValuesRecordElementTree : validValuesElementTree.get()
                        .getChildren("ValidValuesRecord")) {
                    final Value value = __parseValue(validValuesRecordElementTree);
                    if (value != null) {
                        if (validValuesBuilder == null) {
                            validValuesBuilder = ImmutableList.builder();
                        }
                        validValuesBuilder.add(value);
                    }
                }
                this.validValues = validValuesBuilder != null ? validValuesBuilder.build() : ImmutableList.of();
            }
            else {
                this.validValues = ImmutableList.of();
            }
        }
        catch (DomElementTreeException e) {
            // Any other DOM failure is rethrown with the attribute name in front, for example
            // "ALIGN: ...". Only the message of the original exception is carried over.
            throw new IllegalArgumentException(this.name + ": " + e.getMessage());
        }
    }


    /**
     * Computed once under this object's lock and cached. The result is the name followed by an
     * equals sign, so ALIGN gives "ALIGN=".
     */
    public synchronized String getCompletionReplacementText () {
        if (this.completionReplacementText == null) {
            this.completionReplacementText = this.getName().toUpperCase() + '=';
        }
        return this.completionReplacementText;
    }


    /**
     * Builds a complete HTML table holding the header and this attribute's single row. The default
     * value and valid values columns are included only when this attribute has them, so no empty
     * columns appear.
     */
    public synchronized  String getCompletionSummary () {
        if (this.completionSummary == null) {
            final StringBuilder htmlStringBuilder = new StringBuilder();
            htmlStringBuilder.append("<html><table>");
            TmlTagAttributeDefinition.getCompletionSummaryHtmlTableHeader(htmlStringBuilder,
                                                                          this.getDefaultValue().isPresent(),
                                                                          !this.getValidValues().isEmpty());
            this.toCompletionSummaryHtmlTableRow(htmlStringBuilder, this.getDefaultValue().isPresent(),
                                                 !this.getValidValues().isEmpty());
            htmlStringBuilder.append("</table></html>");
            return htmlStringBuilder.toString();
        }
        else {
            return this.completionSummary;
        }
    }


    public Optional<Value> getDefaultValue () {
        return this.defaultValue;
    }


    public Optional<String> getDescription () {
        return this.description;
    }


    public String getName () {
        return this.name;
    }


    public Optional<Integer> getPosition () {
        return this.position;
    }


    public Status getStatus () {
        return this.status;
    }


    /**
     * Returns the same HTML as the completion summary.
     */
    public String getTooltipText () {
        return this.getCompletionSummary();
    }


    public String getType () {
        return this.type;
    }


    public ImmutableList<Value> getValidValues () {
        return validValues;
    }


    public boolean isReference () {
        return this.reference;
    }


    public boolean isRequired () {
        return this.required;
    }


    @Override
    public String toString () {
        return MoreObjects.toStringHelper(this).omitNullValues()
                .add("name", this.name)
                .add("defaultValue", this.defaultValue.orNull())
                .add("description", this.description.orNull())
                .add("position", this.position.orNull())
                .add("reference", this.reference)
                .add("required", this.required)
                .add("status", this.status)
                .add("type", this.type)
                .add("validValues", !this.validValues.isEmpty() ? this.validValues : null)
                .toString();
    }


    /**
     * Appends one table row: the bold name with an equals sign, the type, and the description,
     * which is an empty cell when absent. The flags come from the caller, so an attribute without
     * a default or valid values still gets an empty cell when the table has that column. Valid
     * values are joined with " or ", for example "left (Align left) or right".
     */
    void toCompletionSummaryHtmlTableRow (final StringBuilder htmlStringBuilder,
                                          final boolean includeDefaultValue, final boolean includeValidValues) {
        htmlStringBuilder.append("<tr>");

        htmlStringBuilder.append("<td><b>");
        htmlStringBuilder.append(this.getName());
        htmlStringBuilder.append("=</b>&nbsp;&nbsp;</td>");

        htmlStringBuilder.append("<td>");
        htmlStringBuilder.append(this.getType());
        htmlStringBuilder.append("&nbsp;&nbsp;</td>");

        htmlStringBuilder.append("<td>");
        if (this.getDescription().isPresent()) {
            htmlStringBuilder.append(this.getDescription().get());
        }
        htmlStringBuilder.append("</td>");

        if (includeDefaultValue) {
            htmlStringBuilder.append("<td>");

            if (this.getDefaultValue().isPresent()) {
                __toCompletionSummaryHtmlString(htmlStringBuilder, this.getDefaultValue().get());
            }

            htmlStringBuilder.append("</td>");
        }

        if (includeValidValues) {
            htmlStringBuilder.append("<td>");

            if (!this.getValidValues().isEmpty()) {
                boolean first = true;
                for (final TmlTagAttributeDefinition.Value validValue : this.getValidValues()) {
                    if (!first) {
                        htmlStringBuilder.append(" or ");
                    }
                    __toCompletionSummaryHtmlString(htmlStringBuilder, validValue);
                    first = false;
                }
            }

            htmlStringBuilder.append("</td>");
        }

        htmlStringBuilder.append("</tr>");
    }


    /**
     * Returns null instead of throwing when the record has no Value text after trimming, which
     * lets callers drop the record. The Description is optional.
     */
    @Nullable
    private Value __parseValue (final DomElementTree valueRecord) throws DomElementTreeException {
        final Optional<String> description =
                XmlUtils.trimToAbsent(valueRecord.getOptionalChildTextContent("Description"));
        final Optional<String> value = XmlUtils.trimToAbsent(valueRecord.getOptionalChildTextContent("Value"));
        if (value.isPresent()) {
            return new Value(description, value.get());
        }
        else {
            return null;
        }
    }


    /**
     * Appends the value, then its description in parentheses when present, for example "left
     * (Align left)".
     */
    private static void __toCompletionSummaryHtmlString (final StringBuilder htmlStringBuilder, final Value value) {
        htmlStringBuilder.append(value.getValue());
        if (value.getDescription().isPresent()) {
            htmlStringBuilder.append(" (");
            htmlStringBuilder.append(value.getDescription().get());
            htmlStringBuilder.append(')');
        }
    }


    /**
     * Filled lazily by getCompletionReplacementText; null means it has not been computed yet.
     */
    @Nullable
    private String completionReplacementText = null;

    @Nullable
    private final String completionSummary = null;

    private Optional<Value> defaultValue;

    private final Optional<String> description;

    private final String name;

    /**
     * Attributes with an absent position sort after those that have one when TmlTagDefinition
     * orders its attributes.
     */
    private final Optional<Integer> position;

    private final boolean reference;

    private final boolean required;

    private final TmlTagAttributeDefinition.Status status;

    private final String type;

    private ImmutableList<Value> validValues;
}

/*
 * Archives a keyed container as tagged fields and rebuilds it from them. Writing stores an
 * optional default-subscript interpretable, a default value written by the subclass, both
 * sensitivities as Sensitivity ids, both types, and then each entry as a key followed by its value
 * under one field number. Reading scans the fields in any order and checks that the required ones
 * were seen. It then converts the entries and default value to the stored types and passes
 * everything to a subclass factory.
 */
package com.ixrevex.core.util;

import com.google.common.base.Optional;
import com.ixrevex.core.archiver.AbstractArchiver;
import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.ArchiveWriter;
import com.ixrevex.core.archiver.TsArchiveIoException;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.lang.TsObject;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

abstract class TsContainerArchiver<
	TsContainerT extends TsContainer<?, ?>,
	TsDefaultSubscriptValueT extends TsObject
>
    extends AbstractArchiver<TsContainerT>
{
    /**
     * Tag numbers shared by the writer and the reader; renumbering them makes existing archives
     * unreadable.
     */
    protected static final class FieldNumbers {

        public static final int KEY_SENSITIVITY = 1;
        public static final int KEY_TYPE = 2;
        public static final int VALUE_SENSITIVITY = 3;
        public static final int VALUE_TYPE = 4;
        public static final int DEFAULT_SUBSCRIPT_VALUE = 5;
        public static final int DEFAULT_SUBSCRIPT_INTERPRETABLE = 6;
        public static final int KEY_OR_VALUE = 10;


        private FieldNumbers() {}
    }


    @Override
    public final void _archive(
        final TsContainerT container, final ArchiveWriter writer
    ) {
        if (container.defaultSubscriptInterpretable().isPresent()) {
            writer.writeTsObject(
                    FieldNumbers.DEFAULT_SUBSCRIPT_INTERPRETABLE, (TsObject)container.defaultSubscriptInterpretable().get());
        }
        // The reader collects a default value only from DEFAULT_SUBSCRIPT_VALUE, so a subclass
        // that writes one has to use that field.
        _writeDefaultSubscriptValue(container, writer);
        // Sensitivities are stored as their numeric ids and read back with Sensitivity.valueOfId.
        writer.writeUInt32(FieldNumbers.KEY_SENSITIVITY, container.keySensitivity().id());
        writer.writeTsObjectType(FieldNumbers.KEY_TYPE, container.keyType());
        writer.writeUInt32(FieldNumbers.VALUE_SENSITIVITY, container.valueSensitivity().id());
        writer.writeTsObjectType(FieldNumbers.VALUE_TYPE, container.valueType());
        // Each entry becomes two consecutive KEY_OR_VALUE fields with the key first, so {a: 1, b:
        // 2} is written as a, 1, b, 2.
        for (final Map.Entry<? extends TsObject, ? extends TsObject> entry : container.entries()) {
            writer.writeTsObject(FieldNumbers.KEY_OR_VALUE, entry.getKey());
            writer.writeTsObject(FieldNumbers.KEY_OR_VALUE, entry.getValue());
        }
    }

    @Override
    public final TsContainerT unarchive(final ArchiveReader reader) {
        // Every field is optional while reading and is tracked in these locals. A field that
        // repeats overwrites the earlier value, except KEY_OR_VALUE, which accumulates.
        @Nullable TsInterpretable defaultSubscriptInterpretable = null;
        @Nullable TsObject defaultSubscriptValue = null;
        @Nullable Sensitivity keySensitivity = null;
        @Nullable Sensitivity valueSensitivity = null;
        @Nullable Class<? extends TsObject> keyType = null;
        @Nullable Class<? extends TsObject> valueType = null;
        final List<Map.Entry<TsObject, TsObject>> entries = new ArrayList<>();
        // Holds a key still waiting for its value; null means the next KEY_OR_VALUE field starts a
        // new entry.
        @Nullable TsObject nextKey = null;
        while (!reader.isAtEnd()) {
            final int tag = reader.readTag();
            switch (ArchiveReader.getTagFieldNumber(tag)) {
                case FieldNumbers.KEY_SENSITIVITY:
                    keySensitivity = Sensitivity.valueOfId(reader.readUInt32(tag));
                    break;
                case FieldNumbers.KEY_TYPE:
                    keyType = reader.readTsObjectType(tag);
                    break;
                case FieldNumbers.VALUE_SENSITIVITY:
                    valueSensitivity = Sensitivity.valueOfId(reader.readUInt32(tag));
                    break;
                case FieldNumbers.VALUE_TYPE:
                    valueType = reader.readTsObjectType(tag);
                    break;
                case FieldNumbers.DEFAULT_SUBSCRIPT_VALUE:
                    defaultSubscriptValue = reader.readTsObject(tag);
                    break;
                case FieldNumbers.DEFAULT_SUBSCRIPT_INTERPRETABLE:
                    defaultSubscriptInterpretable = reader.readTsObject(tag, TsInterpretable.class);
                    break;
                case FieldNumbers.KEY_OR_VALUE:
                    // keys and values alternate under the same field number
                    if (nextKey == null) {
                        nextKey = reader.readTsObject(tag);
                    }
                    else {
                        entries.add(new AbstractMap.SimpleEntry<>(nextKey, reader.readTsObject(tag)));
                        nextKey = null;
                    }
                    break;
                default:
                    // Unknown field numbers are skipped, so an archive carrying extra fields still
                    // loads.
                    reader.skipField(tag);
                    break;
            }
        }
        // Both sensitivities and both types are mandatory, even for an empty container.
        if (keySensitivity == null) {
            throw new TsArchiveIoException("missing key sensitivity");
        }
        if (keyType == null) {
            throw new TsArchiveIoException("missing key type");
        }
        if (valueSensitivity == null) {
            throw new TsArchiveIoException("missing value sensitivity");
        }
        if (valueType == null) {
            throw new TsArchiveIoException("missing value type");
        }
        // A key still pending means the archive ended between a key and its value.
        if (nextKey != null) {
            throw new TsArchiveIoException("odd nuber of keys and values");
        }
        final Optional<TsDefaultSubscriptValueT> typedDefaultSubscriptValue;
        // Only a present default value is converted, by the subclass, using the stored value type.
        if (defaultSubscriptValue != null) {
            typedDefaultSubscriptValue = Optional.of(_convertDefaultSubscriptValue(defaultSubscriptValue, valueType));
        }
        else {
            typedDefaultSubscriptValue = Optional.absent();
        }
        final List<Map.Entry<TsObject, TsObject>> typedEntries;
        if (!entries.isEmpty()) {
            // Entries are converted with to(keyType) and to(valueType) unless both types are
            // TsObject. An empty list is also passed on unchanged.
            if (keyType == TsObject.class && valueType == TsObject.class) {
                typedEntries = entries;
            }
            else {
                typedEntries = new ArrayList<>();
                for (final Map.Entry<TsObject, TsObject> entry : entries) {
                    typedEntries.add(new AbstractMap.SimpleEntry<>(
                            entry.getKey().to(keyType), entry.getValue().to(valueType)));
                }
            }
        }
        else {
            typedEntries = entries;
        }
        // The interpretable becomes absent when the archive did not contain one.
        return _unarchive(
                Optional.fromNullable(defaultSubscriptInterpretable), typedDefaultSubscriptValue, typedEntries,
                keySensitivity, keyType, valueSensitivity, valueType);
    }

    /**
     * Turns the raw default value into the container's default-value type, given the stored value
     * type.
     */
    protected abstract TsDefaultSubscriptValueT _convertDefaultSubscriptValue(
            final TsObject value, Class<? extends TsObject> valueType);

    /**
     * Builds the container from the checked and converted data; entries arrive in archive order.
     */
    protected abstract TsContainerT _unarchive(final Optional<TsInterpretable> defaultSubscriptInterpretable,
            final Optional<TsDefaultSubscriptValueT> typedDefaultSubscriptValue,
            final List<Map.Entry<TsObject, TsObject>> typedEntries, Sensitivity keySensitivity,
            Class<? extends TsObject> keyType, Sensitivity valueSensitivity, Class<? extends TsObject> valueType);

    /**
     * Called by _archive after the interpretable and before the sensitivities, to write the
     * default subscript value if there is one.
     */
    protected abstract void _writeDefaultSubscriptValue(final TsContainerT container, final ArchiveWriter writer);
}

// vim:ts=4:sts=4:sw=4:et:wrap:ai:fileencoding=utf-8:

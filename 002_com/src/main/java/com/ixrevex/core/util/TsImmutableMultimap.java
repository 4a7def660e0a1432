/*
 * Holds an immutable typed multimap over a SensitiveMultimap delegate, plus an optional default
 * subscript value that is carried with the map. Every change (put, put-all, remove, subscript set
 * or unset, type conversion, deep copy) copies the delegate and wraps the copy in a new instance,
 * so callers always use the returned map and the receiver stays as it was. New maps come from the
 * static factories, from a Builder that collects type-checked entries before build, or from the
 * nested archiver, which rebuilds the map from archived entries and sensitivities. One static
 * archiver instance is returned by both the static and instance accessors.
 */
package com.ixrevex.core.util;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Optional;
import com.google.common.collect.Multimap;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsDeepCopyable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsObjectProperties;
import com.ixrevex.core.lang.TsVariableSubscriptList;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

@SuppressWarnings("unchecked")
public final class TsImmutableMultimap<KeyTsObjectT extends TsObject, ValueTsObjectT extends TsObject>
    extends TsForwardingMultimap<TsImmutableMultimap<KeyTsObjectT, ValueTsObjectT>, KeyTsObjectT, ValueTsObjectT>
    implements TsImmutableContainer<KeyTsObjectT, ValueTsObjectT> {
  /**
   * Rebuilds a map from archived parts, putting each entry in archive order into a fresh multimap
   * made with the archived key and value sensitivities.
   */
  private static final class TsImmutableMultimapArchiver
      extends TsMultimapArchiver<TsImmutableMultimap<?, ?>> {
    @Override
    public int getId() {
      return 43;
    }

    @Override
    protected TsImmutableMultimap<?, ?> _unarchive(
        final Optional<TsInterpretable> defaultSubscriptInterpretable,
        final Optional<TsImmutableOrderedList<TsObject>> defaultSubscriptValue,
        final List<Entry<TsObject, TsObject>> entries, final Sensitivity keySensitivity,
        final Class<? extends TsObject> keyType, final Sensitivity valueSensitivity,
        final Class<? extends TsObject> valueType) {
      // Multimaps never carry a default interpretable, so an archive that has one fails; an
      // archived default value is restored.
      if (defaultSubscriptInterpretable.isPresent()) {
        throw new UnsupportedOperationException();
      }

      SensitiveMultimap<TsObject, TsObject> multimap =
          SensitiveMultimaps.create(keySensitivity, valueSensitivity);
      for (Map.Entry<TsObject, TsObject> entry : entries) {
        multimap.put(entry.getKey(), entry.getValue());
      }
      return new TsImmutableMultimap<>(defaultSubscriptValue, keyType, multimap, valueType);
    }
  }

  /**
   * Wraps one map for the properties machinery; properties() makes a new one on each call.
   */
  private static final class TsImmutableMultimapProperties<ValueTsObjectT extends TsObject>
      extends TsMultimapProperties<TsImmutableMultimap<?, ValueTsObjectT>, ValueTsObjectT> {

    private TsImmutableMultimapProperties(final TsImmutableMultimap<?, ValueTsObjectT> object) {
      super(object);
    }
  }

  /**
   * Starts a Builder over a fresh, empty multimap with the given sensitivities; entries added
   * later are checked against keyType and valueType.
   */
  public static <KeyTsObjectT extends TsObject, ValueTsObjectT extends TsObject> Builder<KeyTsObjectT, ValueTsObjectT> builder(
      final Sensitivity keySensitivity, final Class<? extends KeyTsObjectT> keyType,
      final Sensitivity valueSensitivity, final Class<? extends ValueTsObjectT> valueType) {
    return new Builder<>(keyType, SensitiveMultimaps.<KeyTsObjectT, ValueTsObjectT>create(
        keySensitivity, valueSensitivity), valueType);
  }

  /**
   * Copies every entry of any TsMultimap into a new multimap with the same sensitivities, and
   * keeps the source's default value, key type and value type.
   */
  @SuppressWarnings("unchecked")
  public static <KeyTsObjectT extends TsObject, ValueTsObjectT extends TsObject> TsImmutableMultimap<KeyTsObjectT, ValueTsObjectT> copyOf(
      final TsMultimap<KeyTsObjectT, ValueTsObjectT> multimap) {
    SensitiveMultimap<KeyTsObjectT, ValueTsObjectT> copy = SensitiveMultimaps.create(
        multimap.keySensitivity(), multimap.valueSensitivity());
    for (Entry<KeyTsObjectT, ValueTsObjectT> entry : multimap.entries()) {
      copy.put(entry.getKey(), entry.getValue());
    }
    return new TsImmutableMultimap<>(multimap.defaultSubscriptValue(), multimap.keyType(), copy,
        multimap.valueType());
  }

  public static Archiver getArchiverStatic() {
    return archiver;
  }

  /**
   * Makes an empty map that carries only the given default value and type settings.
   */
  public static <KeyTsObjectT extends TsObject, ValueTsObjectT extends TsObject> TsImmutableMultimap<KeyTsObjectT, ValueTsObjectT> of(
      final Optional<TsImmutableOrderedList<ValueTsObjectT>> defaultSubscriptValue,
      final Sensitivity keySensitivity, final Class<? extends KeyTsObjectT> keyType,
      final Sensitivity valueSensitivity, final Class<? extends ValueTsObjectT> valueType) {
    return new TsImmutableMultimap<>(defaultSubscriptValue, keyType, SensitiveMultimaps.create(
        keySensitivity, valueSensitivity), valueType);
  }

  /**
   * Shared by every instance; getArchiver and getArchiverStatic both return this one object.
   */
  private static final Archiver archiver = new TsImmutableMultimapArchiver();

  private TsImmutableMultimap(
      final Optional<TsImmutableOrderedList<ValueTsObjectT>> defaultSubscriptValue,
      final Class<? extends KeyTsObjectT> keyType,
      final SensitiveMultimap<KeyTsObjectT, ValueTsObjectT> multimap,
      final Class<? extends ValueTsObjectT> valueType) {
    super(defaultSubscriptValue, keyType, multimap, valueType);
  }

  /**
   * Returns this map itself when every entry already fits the new classes, and converts all
   * entries only if at least one does not.
   */
  @Override
  public final <NewKeyTsObjectT extends TsObject, NewValueTsObjectT extends TsObject> TsImmutableMultimap<NewKeyTsObjectT, NewValueTsObjectT> copyAndConvert(
      final Class<NewKeyTsObjectT> newKeyClass, final Class<NewValueTsObjectT> newValueClass) {
    // An empty map holds no entries to check, so the unchecked cast is enough.
    if (isEmpty()) {
      return (TsImmutableMultimap<NewKeyTsObjectT, NewValueTsObjectT>) (TsImmutableMultimap) this;
    }
    for (Entry<KeyTsObjectT, ValueTsObjectT> entry : entries()) {
      // Example: with keys A and B where only B fails newKeyClass, the test fails at B and the
      // branch below converts both A and B, not just B.
      if (!newKeyClass.isInstance(entry.getKey())
          || !newValueClass.isInstance(entry.getValue())) {
        // Starts from a cleared shallow copy of the delegate, not SensitiveMultimaps.create, so no
        // sensitivity arguments are needed here.
        SensitiveMultimap<NewKeyTsObjectT, NewValueTsObjectT> newBuilder =
            (SensitiveMultimap<NewKeyTsObjectT, NewValueTsObjectT>) (SensitiveMultimap)
                delegate().shallowCopy();
        newBuilder.clear();
        for (Entry<KeyTsObjectT, ValueTsObjectT> oldEntry : entries()) {
          newBuilder.put(oldEntry.getKey().to(newKeyClass),
              oldEntry.getValue().to(newValueClass));
        }
        // A present default value is converted with the same value class; an absent one stays
        // absent.
        return new TsImmutableMultimap<>(
            defaultSubscriptValue().isPresent() ? Optional.of(defaultSubscriptValue().get().<NewValueTsObjectT> copyAndConvert(newValueClass)) : Optional.<TsImmutableOrderedList<NewValueTsObjectT>>absent(), newKeyClass,
            newBuilder, newValueClass);
      }
    }
    // Reached only if no entry failed either test, so the same instance comes back under the new
    // type parameters and its default value is not converted.
    return (TsImmutableMultimap<NewKeyTsObjectT, NewValueTsObjectT>) (TsImmutableMultimap) this;
  }

  @Override
  public final TsImmutableMultimap<KeyTsObjectT, ValueTsObjectT> copyAndPut(
      final TsObject key, final TsObject newValue) {
    // The delegate copy is changed instead of the delegate, so this map is left as it was; a key
    // or value of the wrong type is checked before it is put.
    SensitiveMultimap<KeyTsObjectT, ValueTsObjectT> copy = delegate().shallowCopy();
    copy.put(_checkKeyType(key), _checkValueType(newValue));
    return new TsImmutableMultimap<>(defaultSubscriptValue(), keyType(),
        copy, valueType());
  }

  @Override
  public TsImmutableContainer<KeyTsObjectT, ValueTsObjectT> copyAndPutAll(
      final Iterable<? extends Entry<KeyTsObjectT, ValueTsObjectT>> entries) {
    // Each entry is type-checked as it is put into the copy; this map is not touched whatever
    // happens while the entries are added.
    SensitiveMultimap<KeyTsObjectT, ValueTsObjectT> copy = delegate().shallowCopy();
    for (Entry<KeyTsObjectT, ValueTsObjectT> entry : entries) {
      copy.put(_checkKeyType(entry.getKey()), _checkValueType(entry.getValue()));
    }
    return new TsImmutableMultimap<>(defaultSubscriptValue(), keyType(),
        copy, valueType());
  }

  @Override
  public final TsImmutableMultimap<KeyTsObjectT, ValueTsObjectT> copyAndRemoveAll(
      final TsObject key) {
    // Drops every value under the key in the copy only.
    SensitiveMultimap<KeyTsObjectT, ValueTsObjectT> copy = delegate().shallowCopy();
    copy.removeAll(key);
    return new TsImmutableMultimap<>(defaultSubscriptValue(), keyType(),
        copy, valueType());
  }

  @Override
  public final TsImmutableMultimap<KeyTsObjectT, ValueTsObjectT> copyAndSetSubscripts(
      final TsVariableSubscriptList indices, final TsObject newValue)
          throws SubscriptsOutOfBoundsException {
    // A multimap takes exactly one subscript; a list of size 0 or 2, say, throws instead of being
    // read as a nested path.
    if (indices.size() != 1) {
      throw new SubscriptsOutOfBoundsException("expected one index", indices);
    }
    // Setting a subscript adds the value under that key through copyAndPut.
    return copyAndPut(indices.get(0), newValue);
  }

  @Override
  public final TsImmutableMultimap<KeyTsObjectT, ValueTsObjectT> copyAndUnsetSubscripts(
      final TsVariableSubscriptList indices) throws SubscriptsOutOfBoundsException {
    // Same one-index rule as copyAndSetSubscripts; unsetting removes every value under the key.
    if (indices.size() != 1) {
      throw new SubscriptsOutOfBoundsException("expected one index", indices);
    }
    return copyAndRemoveAll(indices.get(0));
  }

  @Override
  public Builder<KeyTsObjectT, ValueTsObjectT> copyBuilder() {
    // Gives an empty Builder with this map's sensitivities and types, but without its entries or
    // default value.
    return builder(keySensitivity(), keyType(), valueSensitivity(), valueType());
  }

  @Override
  public final TsImmutableMultimap<KeyTsObjectT, ValueTsObjectT> copyOnAssignment() {
    return this;
  }

  @Override
  public final TsImmutableMultimap<KeyTsObjectT, ValueTsObjectT> deepCopy() {
    // The shallow copy is cleared and refilled so the result has the delegate's kind but none of
    // its entry objects.
    SensitiveMultimap<KeyTsObjectT, ValueTsObjectT> copy = delegate().shallowCopy();
    copy.clear();
    for (Entry<KeyTsObjectT, ValueTsObjectT> entry : delegate().entries()) {
      ((SensitiveMultimap) copy)
          .put(TsDeepCopyable.deepCopy(entry.getKey()), TsDeepCopyable.deepCopy(entry.getValue()));
    }
    // Keys and values are deep copied, but the default value is passed on as it is.
    return new TsImmutableMultimap<>(defaultSubscriptValue(), keyType(),
        copy, valueType());
  }

  @Override
  public final Archiver getArchiver() {
    return archiver;
  }

  @Override
  public TsObjectProperties<?> properties() {
    return new TsImmutableMultimapProperties<>(this);
  }

  @Override
  public final TsImmutableMultimap<KeyTsObjectT, ValueTsObjectT> shallowCopy() {
    // Wraps a shallow copy of the delegate with the same default value and types.
    return new TsImmutableMultimap<>(defaultSubscriptValue(), keyType(),
        delegate().shallowCopy(), valueType());
  }

  /**
   * Gathers entries into its own multimap, checking each key and value type on insert, until build
   * wraps them.
   */
  public static class Builder<KeyTsObjectT extends TsObject, ValueTsObjectT extends TsObject>
      implements TsImmutableContainer.Builder<KeyTsObjectT, ValueTsObjectT> {
    private Builder(final Class<? extends KeyTsObjectT> keyType,
        final SensitiveMultimap<KeyTsObjectT, ValueTsObjectT> multimap,
        final Class<? extends ValueTsObjectT> valueType) {
      this.keyType = checkNotNull(keyType);
      this.multimap = checkNotNull(multimap);
      this.valueType = checkNotNull(valueType);
    }

    @Override
    public TsImmutableMultimap<KeyTsObjectT, ValueTsObjectT> build() {
      // Uses whatever default value was last set, or absent if setDefaultSubscriptValue was never
      // called.
      return new TsImmutableMultimap<>(defaultSubscriptValue, keyType, multimap,
          valueType);
    }

    @Override
    public Builder<KeyTsObjectT, ValueTsObjectT> put(
        final KeyTsObjectT key,
        final ValueTsObjectT value) {
      multimap.put(__checkKeyType(key), __checkValueType(value));
      return this;
    }

    /**
     * Puts the given multimap's entries one by one with the same type checks as put.
     */
    public Builder<KeyTsObjectT, ValueTsObjectT> putAll(
        final Multimap<? extends KeyTsObjectT, ? extends ValueTsObjectT> multimap) {
      for (Entry<? extends KeyTsObjectT, ? extends ValueTsObjectT> entry : multimap.entries()) {
        this.multimap.put(__checkKeyType(entry.getKey()),
            __checkValueType(entry.getValue()));
      }
      return this;
    }

    public Builder<KeyTsObjectT, ValueTsObjectT> setDefaultSubscriptValue(
        final Optional<TsImmutableOrderedList<ValueTsObjectT>> defaultSubscriptValue) {
      // Null is rejected; pass Optional.absent() to clear the default value.
      this.defaultSubscriptValue = checkNotNull(defaultSubscriptValue);
      return this;
    }

    private KeyTsObjectT __checkKeyType(final KeyTsObjectT key) {
      return TsContainerHelper.checkKeyType(key, keyType);
    }

    private ValueTsObjectT __checkValueType(final ValueTsObjectT value) {
      return TsContainerHelper.checkValueType(value, valueType);
    }

    /**
     * Starts absent, so a built map has no default value unless one is set.
     */
    private Optional<TsImmutableOrderedList<ValueTsObjectT>> defaultSubscriptValue =
        Optional.absent();
    private final Class<? extends KeyTsObjectT> keyType;
    private final SensitiveMultimap<KeyTsObjectT, ValueTsObjectT> multimap;
    private final Class<? extends ValueTsObjectT> valueType;
  }
}

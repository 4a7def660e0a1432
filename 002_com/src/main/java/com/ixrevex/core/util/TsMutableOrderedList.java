/*
 * A generic, mutable, ordered list of TsObject values in which most public methods take this
 * object's monitor and then forward to a private unsynchronized implementation that wraps a
 * SensitiveList delegate. The inner implementation applies the element-type and add/set checks. It
 * maps 1-based script subscripts, either a single number or a TsRange slice, to 0-based positions,
 * and it does type conversion and copies. A nested archiver rebuilds lists from an ArchiveReader,
 * and a nested properties class reports the list as mutable. Encoding and formatting first join
 * the list, then wrap the single result in a new list whose element type is TsObject.
 */
package com.ixrevex.core.util;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.archiver.ExtensibleArchiver;
import com.ixrevex.core.comparator.TsComparator;
import com.ixrevex.core.formatter.FormatterRegistry;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.Archivable;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsDeepCopyable;
import com.ixrevex.core.lang.TsEncodeable;
import com.ixrevex.core.lang.TsEncodeables;
import com.ixrevex.core.lang.TsFormattable;
import com.ixrevex.core.lang.TsFormattables;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsSubscriptSettable;
import com.ixrevex.core.lang.TsVariableSubscriptList;
import com.ixrevex.core.lang.call.TsCallable;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * A mutable ordered list of {@link TsObject TsObjects}. The methods in this implementation are thread-safe.
 */
public final class TsMutableOrderedList<TsObjectT extends TsObject> implements
    Archivable,
    TsEncodeable,
    TsFormattable,
    TsMutableList<TsObjectT>,
    TsOrderedList<TsObjectT>,
    TsSubscriptSettable {
  /**
   * {@link TsMutableOrderedList} class properties.
   */
  public static final class TsMutableOrderedListProperties<TsObjectT extends TsObject>
      extends TsOrderedListProperties<TsObjectT, TsMutableOrderedList<TsObjectT>> {
    /**
     * Creates a new {@link TsMutableOrderedListProperties} object with attributes corresponding to the given {@link TsMutableOrderedList} object.
     * @param object {@link TsMutableOrderedList} object on which this property object operates
     */
    public TsMutableOrderedListProperties(@Nonnull final TsMutableOrderedList<TsObjectT> object) {
      // The wrapped list is passed to the shared ordered-list properties base, which supplies
      // every attribute except mutability.
      super(object);
    }
  
    /**
     * Fixed at TRUE for every instance, because this class only describes TsMutableOrderedList
     * objects.
     */
    @Nonnull
    @Override
    public final TsBoolean getMutable() {
      return TsBoolean.TRUE;
    }
  }
  
  /**
   * Stateless archiver shared through the static archiver field. Reading is delegated to the
   * ordered-list base archiver, which passes the decoded parts to _build.
   */
  private static final class TsMutableOrderedListArchiver extends TsOrderedListArchiver<TsMutableOrderedList<?>> {
    private final class Unarchiver extends TsOrderedListArchiver<TsMutableOrderedList<?>>.Unarchiver {
      public Unarchiver(@Nonnull final ArchiveReader reader) {
        super(reader);
      }
      
      /**
       * Builds the list from parts already decoded by the base unarchiver: default subscript
       * settings, elements, element type, flags and sensitivity.
       */
      @Nonnull
      @Override
      protected TsMutableOrderedList<?> _build(
          @Nonnull final Optional<TsInterpretable> defaultSubscriptInterpretable,
          @Nonnull final Optional<TsObject> defaultSubscriptValue,
          @Nonnull final List<TsObject> elements,
          @Nonnull final Class<? extends TsObject> elementType,
          @Nonnull final ImmutableSet<Flag> flags,
          @Nonnull final Sensitivity sensitivity) {
        // The delegate is created with capacity elements.size(), so adding the decoded elements
        // does not have to grow it.
        TsMutableOrderedList<TsObject> list = new TsMutableOrderedList<>(
            defaultSubscriptInterpretable,
            defaultSubscriptValue,
            elementType,
            flags,
            SensitiveLists.create(elements.size(), sensitivity));
        // Writes straight into the delegate instead of calling add, so the element-type check and
        // _canAdd are not applied and archived elements come back exactly as read.
        list.impl._delegate().addAll(elements);
        return list;
      }
    }
    
    @Override
    public int getId() {
      // A constant identifier that this archiver reports, returned unchanged on every call.
      return 15;
    }
    
    /**
     * The base archiver calls this to get a reader-bound Unarchiver, whose _build then produces a
     * TsMutableOrderedList.
     */
    @Nonnull
    @Override
    protected ExtensibleArchiver<TsMutableOrderedList<?>>.Unarchiver _newUnarchiver(@Nonnull final ArchiveReader reader) {
      return new Unarchiver(reader);
    }
  }
  
  /**
   * Holds all list state and logic without locking. The outer class calls it only while holding
   * its own monitor, except in asIterable.
   */
  @NotThreadSafe
  private static final class UnsynchronizedImpl<TsObjectT extends TsObject>
      extends TsForwardingSensitiveUnsynchronizedOrderedList<TsObjectT>
      implements TsMutableList<TsObjectT>, TsOrderedList<TsObjectT>, TsSubscriptSettable {
    private UnsynchronizedImpl(
        @Nonnull final Optional<TsInterpretable> defaultSubscriptInterpretable,
        @Nonnull final Optional<TsObjectT> defaultSubscriptValue,
        @Nonnull final Class<? extends TsObjectT> elementType,
        @Nonnull final ImmutableSet<Flag> flags,
        @Nonnull final SensitiveList<TsObjectT> list) {
      super(
          defaultSubscriptInterpretable,
          defaultSubscriptValue,
          elementType,
          flags,
          list);
    }
    
    public final void add(final int index, @Nonnull TsObjectT element) {
      element = _checkElementType(element);
      // If _canAdd refuses the element it is dropped silently, and the index is not used.
      if (!_canAdd(element)) return;
      _delegate().add(index, element);
    }
    
    @Override
    public final boolean add(@Nonnull TsObjectT e) {
      e = _checkElementType(e);
      // Returns false when _canAdd refuses the element; otherwise it returns the delegate's own
      // add result.
      if (!_canAdd(e)) return false;
      return _delegate().add(e);
    }
    
    /**
     * Inserts the accepted elements one after another starting at index, keeping their input
     * order.
     */
    public final void addAll(int index, @Nonnull final Iterable<? extends TsObjectT> elements) {
      for (TsObjectT element : elements) {
        element = _checkElementType(element);
        if (!_canAdd(element)) continue;
        // The index moves forward only for accepted elements, so they stay next to each other. For
        // example, with index 2 and elements a, b, c where b is refused, a goes to 2 and c goes to
        // 3.
        add(index++, element);
      }
    }
    
    @Override
    public final boolean addAll(@Nonnull final Iterable<TsObjectT> elements) {
      // Returns true if at least one add succeeded. An empty iterable, or one whose elements are
      // all refused, returns false.
      boolean result = false;
      for (TsObjectT element : elements) {
        result |= add(element);
      }
      return result;
    }
    
    @Override
    public final void clear() {
      _delegate().clear();
    }
    
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public final <NewTsObjectT extends TsObjectT> void convert(@Nonnull final Class<NewTsObjectT> newElementType, @Nonnull final Sensitivity newSensitivity) {
      // No work is done when neither the element type nor the sensitivity changes.
      if (newElementType.equals(elementType()) && newSensitivity.equals(sensitivity()))
        return;
      
      // Make sure newElementType extends or equals the original element type (to prevent ClassCastExceptions)
      if (!elementType().isAssignableFrom(newElementType))
        throw new TsIllegalArgumentException(
            String.format("new element type (%s) must be the same or a subclass of the existing element type (%s)",
                newElementType.getCanonicalName(),
                elementType().getCanonicalName()));
      
      // Swap out the delegate with a new delegate using a different parameter type
      SensitiveList<NewTsObjectT> copy = SensitiveLists.create(newSensitivity);
      // Each element is converted with to(newElementType) into a new delegate. If a conversion
      // throws, the old delegate and element type are left as they were.
      for (TsObjectT element: this) {
        copy.add(element.to(newElementType));
      }
      // The raw cast is needed because the converted delegate holds a subtype of TsObjectT. The
      // element type is updated right after, so the following checks use the new type.
      _setDelegate((SensitiveList<TsObjectT>) (SensitiveList) copy);
      _setElementType(newElementType);
    }
    
    @Override
    public UnsynchronizedImpl<TsObjectT> copyOnAssignment() {
      // Assignment semantics are handled by the outer class, which returns itself, so this inner
      // copy path is not supported.
      throw new UnsupportedOperationException();
    }
    
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public UnsynchronizedImpl<TsObjectT> deepCopy() {
      // Copies the delegate and clears it, which gives an empty list of the same kind and
      // sensitivity to fill with deep copies.
      SensitiveList<TsObjectT> copy = _delegate().shallowCopy();
      copy.clear();
      // Every element is deep-copied through TsDeepCopyable. The raw cast lets the TsObject result
      // be added to the typed list.
      for (TsObject element : _delegate()) {
        ((SensitiveList) copy).add(TsDeepCopyable.deepCopy(element));
      }
      // The copy keeps this list's default subscript settings, element type and flags.
      return new UnsynchronizedImpl<TsObjectT>(
          defaultSubscriptInterpretable(),
          defaultSubscriptValue(),
          elementType(),
          flags(),
          copy);
    }
    
    @Override
    @Nonnull
    public TsOrderedListProperties<TsObjectT, ?> properties() {
      // Properties are built by the outer class around itself, so this inner method is not
      // supported.
      throw new UnsupportedOperationException();
    }
    
    @Nonnull
    public final TsObjectT remove(final int index) {
      // Removes at a 0-based index. The subscript paths subtract one from 1-based script indices
      // before calling this.
      return _delegate().remove(index);
    }
    
    public final void removeAll(@Nonnull final Iterable<TsObjectT> other) {
      // Delegates to the list's removeAll and applies no element-type check.
      _delegate().removeAll(other);
    }
    
    @Override
    public void removeEvery(final TsObjectT element) {
      _delegate().removeEvery(element);
    }
    
    public final void reverse() {
      // Reverses in place through the standard Collections helper on the delegate.
      Collections.reverse(_delegate());
    }
    
    @Nullable
    public final TsObjectT set(final int index, @Nonnull TsObjectT element) {
      element = _checkElementType(element);
      // Returns null when _canSet refuses the replacement; otherwise it returns the element
      // previously at index.
      if (!_canSet(index, element)) return null;
      return _delegate().set(index, element);
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public final void setSubscripts(
        @Nonnull final TsVariableSubscriptList subscripts,
        @Nonnull final TsObject newValue)
        throws SubscriptsOutOfBoundsException {
      // Only one subscript dimension is accepted; more or fewer than one raises
      // SubscriptsOutOfBoundsException.
      if (subscripts.size() != 1) throw new SubscriptsOutOfBoundsException("expected one index", subscripts);
      TsObject subscript = subscripts.get(0);
      
      if (subscript instanceof TsRange) {
        // The range becomes an array of 1-based positions, and the value being assigned must be an
        // ordered list.
        int[] sliceAs1BasedIntArray = ((TsRange) subscript).toIntArray();
        if (!(newValue instanceof TsOrderedList))
          throw new TsIllegalArgumentException("must assign to a list");
        TsOrderedList<TsObjectT> replacementList = (TsOrderedList<TsObjectT>) newValue;
        // Sizes must match exactly. For example, a range giving [2, 3, 4] needs a three-element
        // replacement list.
        if (replacementList.size() != sliceAs1BasedIntArray.length)
          throw new TsIllegalArgumentException(
              String.format("must assign to a list with the same length (%d) as the slice (actual length %d)",
                  sliceAs1BasedIntArray.length,
                  replacementList.size()));
        // Each 1-based slice position is shifted to 0-based. With [2, 3, 4], the replacements go
        // to 1, 2 and 3. Elements set before a failure stay set.
        for (int replacementListI = 0; replacementListI < replacementList.size(); replacementListI++) {
          try {
            set(sliceAs1BasedIntArray[replacementListI] - 1, replacementList.get(replacementListI));
          } catch (IndexOutOfBoundsException e) {
            // An index that is out of bounds becomes a script-level exception that carries the
            // original subscripts.
            throw new SubscriptsOutOfBoundsException(e, subscripts);
          }
        }
      } else {
        // The single subscript is converted to an int through TsNumber. The value's type is
        // checked against elementType() before it is set at the 0-based position.
        int numericIndex = TsNumber.valueOf(subscripts.get(0)).intValue();
        try {
          set(numericIndex - 1, TsCollectionHelper.checkElementType(newValue, elementType()));
        } catch (IndexOutOfBoundsException e) {
          throw new SubscriptsOutOfBoundsException(e, subscripts);
        }
      }
    }
    
    @Override
    public final UnsynchronizedImpl<TsObjectT> shallowCopy() {
      // New unsynchronized wrapper with the same default subscript settings, element type and
      // flags, built on the delegate's shallowCopy.
      return new UnsynchronizedImpl<TsObjectT>(
          defaultSubscriptInterpretable(),
          defaultSubscriptValue(),
          elementType(),
          flags(),
          _delegate().shallowCopy());
    }
    
    public final void sort(@Nonnull final TsComparator comparator) {
      // Sorting is done by the delegate's sort using the script comparator.
      _delegate().sort(comparator);
    }
    
    public final void swap(final int i, final int j) {
      // Swaps two 0-based positions with Collections.swap; a bad index throws
      // IndexOutOfBoundsException.
      Collections.swap(_delegate(), i, j);
    }
    
    @Override
    public void unsetSubscripts(
        @Nonnull final TsVariableSubscriptList subscripts)
        throws SubscriptsOutOfBoundsException {
      // As with setSubscripts, exactly one subscript dimension is required.
      if (subscripts.size() != 1) throw new SubscriptsOutOfBoundsException("expected one index", subscripts);
      TsObject subscript = subscripts.get(0);
      
      if (subscript instanceof TsRange) {
        // Remove all the elements in the slice. Since the list shrinks as elements are removed from it,
        // each slice index is shifted down by the number of elements already removed.
        int[] sliceAs1BasedIntArray = ((TsRange) subscript).toIntArray();
        try {
          for (int sliceI = 0; sliceI < sliceAs1BasedIntArray.length; sliceI++) {
            // For example, the slice [2, 3, 4] removes 0-based index 1 three times (1-0, 2-1,
            // 3-2), which deletes three neighbouring elements. Removals already done stay done if
            // a later one fails.
            remove(sliceAs1BasedIntArray[sliceI] - 1 - sliceI);
          }
        } catch (IndexOutOfBoundsException e) {
          throw new SubscriptsOutOfBoundsException(e, subscripts);
        }
      } else {
        // A single numeric subscript is converted with TsNumber and removed at its 0-based
        // position.
        int numericSubscript = TsNumber.valueOf(subscript).intValue();
        try {
          if (remove(numericSubscript - 1) == null) {
            throw new SubscriptsOutOfBoundsException(subscripts);
          }
        } catch (IndexOutOfBoundsException e) {
          // Out-of-range positions are reported as SubscriptsOutOfBoundsException carrying the
          // subscripts.
          throw new SubscriptsOutOfBoundsException(e, subscripts);
        }
      }
    }
  }
  
  /**
   * Returns a mutable list containing the given elements.
   * @param collection one or more {@link TsObject TsObjects} to be added to the list
   */
  @Nonnull
  public static <TsObjectT extends TsObject> TsMutableOrderedList<TsObjectT> copyOf(
      @Nonnull final Iterable<? extends TsObjectT> collection,
      @Nonnull final Optional<TsInterpretable> defaultSubscriptInterpretable,
      @Nonnull final Optional<TsObjectT> defaultSubscriptValue,
      @Nonnull final Class<? extends TsObjectT> elementType,
      @Nonnull final ImmutableSet<Flag> flags,
      @Nonnull final Sensitivity sensitivity) {
    // Starts empty with a default-capacity delegate.
    TsMutableOrderedList<TsObjectT> copy = new TsMutableOrderedList<>(
        defaultSubscriptInterpretable,
        defaultSubscriptValue,
        elementType,
        flags,
        SensitiveLists.create(sensitivity));
    // Each element goes through add, so it is type-checked and passed through _canAdd, and refused
    // elements are left out.
    for (TsObjectT element: collection) {
      copy.add(element);
    }
    return copy;
  }
  
  @Nonnull
  public static Archiver getArchiverStatic() {
    // Returns the one archiver instance that is also returned by getArchiver.
    return archiver;
  }
  
  /**
   * The sole holder of list state. It is never null, because the constructor checks it.
   */
  @Nonnull
  private final UnsynchronizedImpl<TsObjectT> impl;
  
  /**
   * Same as the sensitivity constructor, except that the delegate is pre-sized to initialCapacity.
   */
  public TsMutableOrderedList(
      @Nonnull final Optional<TsInterpretable> defaultSubscriptInterpretable,
      @Nonnull final Optional<TsObjectT> defaultSubscriptValue,
      @Nonnull final Class<? extends TsObjectT> elementType,
      @Nonnull final ImmutableSet<Flag> flags,
      final int initialCapacity,
      @Nonnull final Sensitivity sensitivity) {
    this(
        defaultSubscriptInterpretable,
        defaultSubscriptValue,
        elementType,
        flags,
        SensitiveLists.create(initialCapacity, sensitivity));
  }
  
  /**
   * Creates an empty list with a default-capacity delegate of the given sensitivity.
   */
  public TsMutableOrderedList(
      @Nonnull final Optional<TsInterpretable> defaultSubscriptInterpretable,
      @Nonnull final Optional<TsObjectT> defaultSubscriptValue,
      @Nonnull final Class<? extends TsObjectT> elementType,
      @Nonnull final ImmutableSet<Flag> flags,
      @Nonnull final Sensitivity sensitivity) {
    this(
        defaultSubscriptInterpretable,
        defaultSubscriptValue,
        elementType,
        flags,
        SensitiveLists.<TsObjectT>create(sensitivity));
  }
  
  /**
   * Wraps an existing delegate, which is used by the archiver and the encode and format results.
   */
  private TsMutableOrderedList(
      @Nonnull final Optional<TsInterpretable> defaultSubscriptInterpretable,
      @Nonnull final Optional<TsObjectT> defaultSubscriptValue,
      @Nonnull final Class<? extends TsObjectT> elementType,
      @Nonnull final ImmutableSet<Flag> flags,
      @Nonnull final SensitiveList<TsObjectT> list) {
    this(new UnsynchronizedImpl<>(
        defaultSubscriptInterpretable,
        defaultSubscriptValue,
        elementType,
        flags,
        list));
  }
  
  private TsMutableOrderedList(@Nonnull final UnsynchronizedImpl<TsObjectT> impl) {
    // checkNotNull throws NullPointerException for a null impl.
    this.impl = checkNotNull(impl);
  }
  
  /**
   * This and every other synchronized member lock on this list and forward to impl with the same
   * arguments.
   */
  public final synchronized void add(final int i, @Nonnull final TsObjectT item) {
    impl.add(i, item);
  }
  
  @Override
  public final synchronized boolean add(@Nonnull final TsObjectT element) {
    return impl.add(element);
  }
  
  /**
   * Elements refused by _canAdd are skipped, and later elements fill the next positions.
   */
  public final synchronized void addAll(final int i, @Nonnull final Iterable<TsObjectT> items) {
    impl.addAll(i, items);
  }
  
  @Override
  public final synchronized boolean addAll(@Nonnull final Iterable<TsObjectT> elements) {
    return impl.addAll(elements);
  }
  
  @Override
  @Nonnull
  public final Iterable<TsObjectT> asIterable() {
    // Returns impl's iterable without taking this list's monitor.
    return impl.asIterable();
  }
  
  @Override
  public final synchronized void clear() {
    impl.clear();
  }
  
  @Override
  public final synchronized boolean contains(@Nonnull final TsObjectT element) {
    return impl.contains(element);
  }
  
  @Override
  public final synchronized <NewTsObjectT extends TsObjectT> void convert(@Nonnull final Class<NewTsObjectT> newElementType, @Nonnull final Sensitivity newSensitivity) {
    impl.convert(newElementType, newSensitivity);
  }
  
  @Override
  @Nonnull
  public final synchronized TsMutableOrderedList<TsObjectT> copyOnAssignment() {
    // Assignment shares this same list instead of copying it, so changes made through one name are
    // visible through the other.
    return this;
  }
  
  @Override
  @Nonnull
  public final synchronized TsMutableOrderedList<TsObjectT> deepCopy() {
    // Wraps the inner deep copy, which gives the new list its own lock and its own deep-copied
    // elements.
    return new TsMutableOrderedList<>(impl.deepCopy());
  }
  
  @Override
  @Nonnull
  public synchronized Optional<TsInterpretable> defaultSubscriptInterpretable() {
    return impl.defaultSubscriptInterpretable();
  }
  
  @Override
  @Nonnull
  public synchronized Optional<TsObjectT> defaultSubscriptValue() {
    return impl.defaultSubscriptValue();
  }
  
  @Override
  @Nonnull
  public synchronized Class<? extends TsObjectT> elementType() {
    return impl.elementType();
  }
  
  /**
   * Shared by every instance and by getArchiverStatic.
   */
  @Nonnull
  private static final Archiver archiver = new TsMutableOrderedListArchiver();
  
  @Nonnull
  @Override
  @SuppressWarnings("unchecked")
  public final synchronized TsResults encode(@Nonnull final TsString encoding, @Nonnull final TsInterpreter interpreter) {
    // The result list uses TsObject as its element type but keeps this list's defaults, flags and
    // sensitivity. The double cast widens the default value's Optional type.
    TsMutableOrderedList<TsObject> encodedList = new TsMutableOrderedList<>(
        defaultSubscriptInterpretable(),
        (Optional<TsObject>) (Optional<?>) defaultSubscriptValue(),
        TsObject.class,
        flags(),
        SensitiveLists.create(sensitivity()));
    // The whole list is first joined into one value, then encoded, and the encoder's results are
    // joined. The result list therefore always has exactly one element.
    encodedList.add(TsEncodeables.encode(join(), encoding, interpreter).join());
    return TsResults.of(encodedList);
  }
  
  @Override
  public final synchronized boolean endsWith(@Nonnull final TsObjectT object) {
    return impl.endsWith(object);
  }
  
  @Override
  public final boolean equals(@Nullable final Object obj) {
    if (obj == this) return true;
    // Only another TsMutableOrderedList can be equal to this list; lists of other classes never
    // are.
    if (!(obj instanceof TsMutableOrderedList)) return false;
    TsMutableOrderedList<?> other = (TsMutableOrderedList<?>) obj;
    // The other list is copied under its own lock, then compared under this list's lock, so both
    // sides are compared in a stable state without holding the two monitors together.
    final UnsynchronizedImpl<?> otherSnapshot;
    synchronized (other) {
      otherSnapshot = other.impl.shallowCopy();
    }
    synchronized (this) {
      // Equality is whatever impl.equals decides against the snapshot of the other list.
      return impl.equals(otherSnapshot);
    }
  }
  
  @Override
  @Nonnull
  public synchronized ImmutableSet<Flag> flags() {
    return impl.flags();
  }
  
  @Override
  public final synchronized void forEach(@Nonnull final Consumer<? super TsObjectT> action) {
    impl.forEach(action);
  }
  
  @Nonnull
  @Override
  public final synchronized TsObject format(@Nonnull final TsCallable formatter, @Nonnull final TsInterpreter interpreter) {
    // Both TsObject-format overloads use the default formatting path with this list as the value.
    return TsFormattables.formatDefault(this, formatter, interpreter);
  }
  
  @Nonnull
  @Override
  public final synchronized TsObject format(@Nonnull final TsObject format, @Nonnull final TsInterpreter interpreter) {
    return TsFormattables.formatDefault(this, format, interpreter);
  }
  
  @Nonnull
  @Override
  @SuppressWarnings("unchecked")
  public final synchronized TsMutableOrderedList<TsObject> format(@Nonnull final TsString format, @Nonnull final FormatterRegistry formatterRegistry) {
    // Built like the encode result: one TsObject-typed element, with this list's defaults, flags
    // and sensitivity.
    TsMutableOrderedList<TsObject> formattedList = new TsMutableOrderedList<>(
        defaultSubscriptInterpretable(),
        (Optional<TsObject>) (Optional<?>) defaultSubscriptValue(),
        TsObject.class,
        flags(),
        SensitiveLists.create(sensitivity()));
    // Formats the joined list as one value through the registry.
    formattedList.add(TsFormattables.format(join(), format, formatterRegistry));
    return formattedList;
  }
  
  @Override
  public final synchronized TsObjectT get(final int index) {
    // Reads at a 0-based index, unlike the 1-based getSubscripts.
    return impl.get(index);
  }
  
  @Nonnull
  @Override
  public final Archiver getArchiver() {
    return archiver;
  }
  
  @Override
  public final synchronized TsObject getSubscripts(
      @Nonnull final TsInterpreter interpreter,
      @Nonnull final TsVariableSubscriptList subscripts)
      throws SubscriptsOutOfBoundsException {
    // Subscript reads, including ranges, are resolved by OrderedListHelper against this list while
    // its monitor is held.
    return OrderedListHelper.getSubscripts(interpreter, this, subscripts);
  }
  
  @Override
  public final synchronized int hashCode() {
    return impl.hashCode();
  }
  
  @Override
  public synchronized int indexOf(TsObjectT object, int fromIndex) {
    return impl.indexOf(object, fromIndex);
  }
  
  @Override
  public synchronized boolean isEmpty() {
    return impl.isEmpty();
  }
  
  @Override
  public synchronized TsObject join() {
    return impl.join();
  }
  
  @Override
  @Nonnull
  public synchronized TsOrderedListProperties<TsObjectT, ?> properties() {
    // A new properties object is made on each call, and it reads this list's attributes.
    return new TsMutableOrderedListProperties<>(this);
  }
  
  @Nonnull
  public synchronized TsObjectT remove(final int i) {
    return impl.remove(i);
  }
  
  public synchronized void removeAll(@Nonnull final Iterable<TsObjectT> other) {
    impl.removeAll(other);
  }
  
  @Override
  public synchronized void removeEvery(TsObjectT element) {
    impl.removeEvery(element);
  }
  
  public synchronized void reverse() {
    impl.reverse();
  }
  
  public synchronized Sensitivity sensitivity() {
    return impl.sensitivity();
  }
  
  public final synchronized TsObjectT set(final int i, @Nonnull final TsObjectT item) {
    // Returns null when the replacement is refused; otherwise it returns the element it replaced.
    return impl.set(i, item);
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public final synchronized void setSubscripts(
      @Nonnull final TsVariableSubscriptList subscripts,
      @Nonnull final TsObject newValue)
      throws SubscriptsOutOfBoundsException {
    impl.setSubscripts(subscripts, newValue);
  }
  
  @Override
  @Nonnull
  public final synchronized TsMutableOrderedList<TsObjectT> shallowCopy() {
    // Wraps the inner shallow copy in a new outer list that has its own monitor.
    return new TsMutableOrderedList<>(impl.shallowCopy());
  }
  
  @Override
  public final synchronized int size() {
    return impl.size();
  }
  
  public final synchronized void sort(@Nonnull final TsComparator comparator) {
    // Sorts in place while holding the monitor, so other synchronized calls wait until sorting
    // ends.
    impl.sort(comparator);
  }
  
  @Override
  public final synchronized boolean startsWith(@Nonnull final TsObjectT object) {
    return impl.startsWith(object);
  }
  
  public final synchronized void swap(final int i, final int j) {
    impl.swap(i, j);
  }
  
  @Override
  public final synchronized void unsetSubscripts(
      @Nonnull final TsVariableSubscriptList subscripts)
      throws SubscriptsOutOfBoundsException {
    // Removes either one element or a whole slice, while holding this list's monitor for the
    // entire removal.
    impl.unsetSubscripts(subscripts);
  }
}

/*
 * Implements an ordered list of TsObject values that never changes after construction. Each
 * copyAnd operation takes a shallowCopy of the backing SensitiveList, changes the copy, and wraps
 * it in a new instance. The new instance carries the same default subscript interpretable, default
 * subscript value, element type and flags. Lists are created by the static factories, by the
 * Builder, or by the nested archiver when an archive is read back. The subscript methods accept
 * one 1-based index or a range, and they report bad positions as SubscriptsOutOfBoundsException.
 */
package com.ixrevex.core.util;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.archiver.ExtensibleArchiver;
import com.ixrevex.core.comparator.TsComparator;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.lang.Archivable;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsCopyOnWriteSubscriptSettable;
import com.ixrevex.core.lang.TsDeepCopyable;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsVariableSubscriptList;

import java.util.Collections;
import java.util.List;

/**
 * Extends the forwarding ordered list, which holds the delegate SensitiveList and the list
 * settings, and adds the copy-on-write operations that the immutable and subscript-settable
 * interfaces require.
 */
public final class TsImmutableOrderedList<TsObjectT extends TsObject>
        extends TsForwardingSensitiveUnsynchronizedOrderedList<TsObjectT>
        implements Archivable,
                   TsCopyOnWriteSubscriptSettable<TsImmutableList<TsObjectT>>,
                   TsImmutableList<TsObjectT> {
    //
    // Archivable
    //

    @SuppressWarnings("unchecked")
	@Override
    public final Archiver getArchiver() {
        // Every instance returns the same shared static archiver, so the type is archived the same
        // way whichever instance is asked.
        return (Archiver) getArchiverStatic();
    }

    @SuppressWarnings("unchecked")
    public static Archiver getArchiverStatic() {
        // Returns the single instance held in the static field; static initialization of that
        // field completes before any caller can reach this method.
        return archiver;
    }

    /**
     * One archiver serves every TsImmutableOrderedList, whatever its element type parameter.
     */
    private final static Archiver archiver =
        new TsImmutableOrderedListArchiver();

    /**
     * Reuses the ordered-list archiver's reading of the default subscript parts, the elements, the
     * element type, the flags and the sensitivity, and overrides only the final step that builds
     * the object.
     */
    private static final class TsImmutableOrderedListArchiver
            extends TsOrderedListArchiver<TsImmutableOrderedList<?>> {
        @Override
        protected ExtensibleArchiver<TsImmutableOrderedList<?>>.Unarchiver
                _newUnarchiver(final ArchiveReader reader) {
            // Each read gets a new Unarchiver bound to that reader, so no per-read state is shared
            // between reads.
            return new Unarchiver(reader);
        }

        private final class Unarchiver
                extends TsOrderedListArchiver<TsImmutableOrderedList<?>>.Unarchiver {
            public Unarchiver(ArchiveReader reader) {
                super(reader);
            }

            @Override
            protected TsImmutableOrderedList<?> _build(
                    final Optional<TsInterpretable> defaultSubscriptInterpretable,
                    final Optional<TsObject> defaultSubscriptValue,
                    final List<TsObject> elements,
                    final Class<? extends TsObject> elementType,
                    final ImmutableSet<TsOrderedList.Flag> flags,
                    final Sensitivity sensitivity) {
                // Sizes the new list to the decoded element count with the decoded sensitivity,
                // then copies the elements in archive order; they go straight into the list and
                // are not passed through Builder.add.
                SensitiveList<TsObject> s =
                    SensitiveLists.create(elements.size(), sensitivity);
                s.addAll(elements);
                return new TsImmutableOrderedList<>(defaultSubscriptInterpretable,
                                                    defaultSubscriptValue,
                                                    elementType,
                                                    flags,
                                                    s);
            }
        }

        @Override
        public int getId() {
            // Reports a fixed identifier that is the same on every call; the archiving code uses
            // it to tell this archiver type apart.
            return 9;
        }

    }

    //
    // Factories
    //

    public static <TsObjectT extends TsObject> Builder<TsObjectT>
            builder(Class<? extends TsObjectT> elementType, Sensitivity sensitivity) {
        // The builder starts with an empty list of the requested sensitivity, absent default
        // subscript parts, and no flags.
        return new Builder<TsObjectT>(
                elementType, SensitiveLists.<TsObjectT>create(sensitivity));
    }

    public static <TsObjectT extends TsObject>
            TsImmutableOrderedList<TsObjectT> copyOf(
                    final Iterable<? extends TsObjectT> collection,
                    final Optional<TsInterpretable> defaultSubscriptInterpretable,
                    final Optional<TsObjectT> defaultSubscriptValue,
                    final Class<? extends TsObjectT> elementType,
                    final ImmutableSet<TsOrderedList.Flag> flags,
                    final Sensitivity sensitivity) {
        // The local list is named set, but it is an ordered SensitiveList that keeps duplicates
        // and keeps iteration order.
        SensitiveList<TsObjectT> set =
            SensitiveLists.create(sensitivity);

        for (TsObjectT element : collection) {
            // Each element is type-checked in iteration order before it is stored. Unlike
            // Builder.add, this path keeps duplicates even when flags include UNIQUE_ELEMENTS.
            set.add(TsCollectionHelper.<TsObjectT>checkElementType(element, elementType));
        }

        return new TsImmutableOrderedList<TsObjectT>(defaultSubscriptInterpretable,
                                             defaultSubscriptValue,
                                             elementType,
                                             flags,
                                             set);
    }

    public static <TsObjectT extends TsObject>
            TsImmutableOrderedList<TsObjectT> copyOf(TsMutableOrderedList<TsObjectT> list) {
        // Holds the mutable list's monitor while its elements and all of its settings are read, so
        // the whole snapshot is taken inside one synchronized block on that list.
        synchronized (list) {
            return copyOf(list.asIterable(),
                          list.defaultSubscriptInterpretable(),
                          list.defaultSubscriptValue(),
                          list.elementType(),
                          list.flags(),
                          list.sensitivity());
        }
    }

    public static <TsObjectT extends TsObject> TsImmutableOrderedList<TsObjectT>
            of(final Class<? extends TsObjectT> elementType, final Sensitivity sensitivity) {
        // Creates an empty list with no default subscript parts and the NONE flag set.
        return new TsImmutableOrderedList<TsObjectT>(
                           Optional.<TsInterpretable>absent(),
                           Optional.<TsObjectT>absent(),
                           elementType,
                           TsOrderedList.Flags.NONE,
                           SensitiveLists.<TsObjectT>create(sensitivity));
    }

    //
    // Properties
    //

    @Override
    public TsOrderedListProperties<TsObjectT, ?> properties() {
        // Allocates a new properties view on every call; the view wraps this list.
        return new TsImmutableOrderedListProperties<TsObjectT>(this);
    }

    public static final class TsImmutableOrderedListProperties<TsObjectT extends TsObject>
            extends TsOrderedListProperties<TsObjectT, TsImmutableOrderedList<TsObjectT>> {
        public TsImmutableOrderedListProperties(TsImmutableOrderedList<TsObjectT> object) {
            super(object);
        }

        @Override
        public final TsBoolean getMutable() {
            // An immutable list always reports itself as not mutable.
            return TsBoolean.FALSE;
        }
    }

    //
    // Constructor
    //

    private TsImmutableOrderedList(
                 Optional<TsInterpretable> defaultSubscriptInterpretable,
                 Optional<TsObjectT> defaultSubscriptValue,
                 Class<? extends TsObjectT> elementType,
                 ImmutableSet<TsOrderedList.Flag> flags,
                 SensitiveList<TsObjectT> s) {
        // The constructor is private, so instances come only from the factories, the Builder, the
        // archiver and the copy methods. Each of these passes in a list that it has just built or
        // copied.
        super(defaultSubscriptInterpretable, defaultSubscriptValue, elementType, flags, s);
    }

    //
    // Builder
    //

    public static final class Builder<TsObjectT extends TsObject>
            implements TsImmutableList.Builder<TsObjectT> {
        private Builder(
                final Class<? extends TsObjectT> elementType,
                final SensitiveList<TsObjectT> s) {
            // Rejects a null element type or list at construction, so add and build never see null
            // here.
            this.elementType = Preconditions.checkNotNull(elementType);
            this.s = Preconditions.checkNotNull(s);
        }

        @Override
        public TsImmutableOrderedList.Builder<TsObjectT> add(TsObjectT element) {
            // The element is type-checked first, and the checked value is the one stored.
            element = TsCollectionHelper.<TsObjectT>checkElementType(element, elementType);
            // Flags are read at add time, so the UNIQUE_ELEMENTS flag must be set before adding.
            // For example, add(x), then add(x), then setFlags({UNIQUE_ELEMENTS}) keeps both copies
            // of x. Setting the flag first keeps only one.
            if (flags.contains(TsOrderedList.Flag.UNIQUE_ELEMENTS) && s.contains(element)) {
                return this;
            }
            s.add(element);
            return this;
        }

        @Override
        public TsImmutableOrderedList<TsObjectT> build() {
            // Passes the builder's own list s, not a copy, together with whatever defaults and
            // flags were set before this call.
            return new TsImmutableOrderedList<TsObjectT>(
                    defaultSubscriptInterpretable,
                    defaultSubscriptValue,
                    elementType,
                    flags,
                    s);
        }

        public TsImmutableOrderedList.Builder<TsObjectT>
                setDefaultSubscriptInterpretable(final Optional<TsInterpretable>
                                                     defaultSubscriptInterpretable) {
            // Optional.absent() is the way to clear this setting; a null argument throws.
            this.defaultSubscriptInterpretable =
                Preconditions.checkNotNull(defaultSubscriptInterpretable);
            return this;
        }

        public TsImmutableOrderedList.Builder<TsObjectT>
                setDefaultSubscriptValue(final Optional<TsObjectT> defaultSubscriptValue) {
            this.defaultSubscriptValue = Preconditions.checkNotNull(defaultSubscriptValue);
            return this;
        }

        public TsImmutableOrderedList.Builder<TsObjectT>
                    setFlags(final ImmutableSet<TsOrderedList.Flag> flags) {
            this.flags = Preconditions.checkNotNull(flags);
            return this;
        }

        /**
         * The defaults below apply when the setters are not called: absent default subscript parts
         * and an empty flag set.
         */
        private Optional<TsInterpretable> defaultSubscriptInterpretable =
                                                        Optional.<TsInterpretable>absent();
        private Optional<TsObjectT> defaultSubscriptValue = Optional.<TsObjectT>absent();
        private ImmutableSet<TsOrderedList.Flag> flags = ImmutableSet.of();
        private final Class<? extends TsObjectT> elementType;
        private final SensitiveList<TsObjectT> s;
    }

    /**
     * The index is 0-based, as in List.add(int, E). If _canAdd rejects the checked element, this
     * same instance is returned and nothing is copied.
     */
    public final TsImmutableOrderedList<TsObjectT>copyAndAdd(final int index, TsObjectT element) {
        element = _checkElementType(element);
        if (!_canAdd(element)) {
            return this;
        }
        // Only the copy is changed; this list's delegate stays as it was.
        SensitiveList<TsObjectT> s = _delegate().shallowCopy();
        s.add(index, element);
        return new TsImmutableOrderedList<TsObjectT>(defaultSubscriptInterpretable(),
                                             defaultSubscriptValue(),
                                             elementType(),
                                             flags(),
                                             s);
    }

    @Override
    public final TsImmutableOrderedList<TsObjectT>copyAndAdd(TsObjectT element) {
        element = _checkElementType(element);
        if (!_canAdd(element)) {
            return this;
        }
        SensitiveList<TsObjectT> s = _delegate().shallowCopy();
        s.add(element);
        return new TsImmutableOrderedList<TsObjectT>(defaultSubscriptInterpretable(),
                                             defaultSubscriptValue(),
                                             elementType(),
                                             flags(),
                                             s);
    }

    /**
     * The index advances after each accepted element, so the inserted elements keep their relative
     * order. For example, [a,b] with index 1 and elements [x,y] gives [a,x,y,b]. A rejected
     * element is skipped without advancing the index. _canAdd is asked about this list, not about
     * the copy s being filled.
     */
    public final TsImmutableOrderedList<TsObjectT>copyAndAddAll(
                         int index, final Iterable<TsObjectT> elements) {
        SensitiveList<TsObjectT> s = _delegate().shallowCopy();
        for (TsObjectT element : elements) {
            element = _checkElementType(element);
            if (!_canAdd(element)) {
                continue;
            }
            s.add(index++, element);
        }
        return new TsImmutableOrderedList<TsObjectT>(defaultSubscriptInterpretable(),
                                             defaultSubscriptValue(),
                                             elementType(),
                                             flags(),
                                             s);
    }

    @Override
    public final TsImmutableOrderedList<TsObjectT>copyAndAddAll(final Iterable<TsObjectT> elements) {
        // Appends each accepted element to the end of the copy. A new instance is returned even
        // when every element is rejected.
        SensitiveList<TsObjectT> s = _delegate().shallowCopy();
        for (TsObjectT element : elements) {
            element = _checkElementType(element);
            if (!_canAdd(element)) {
                continue;
            }
            s.add(element);
        }
        return new TsImmutableOrderedList<TsObjectT>(defaultSubscriptInterpretable(),
                                             defaultSubscriptValue(),
                                             elementType(),
                                             flags(),
                                             s);
    }

    @SuppressWarnings("unchecked")
	public final <NewTsObjectT extends TsObject> TsImmutableOrderedList<NewTsObjectT>
            copyAndConvert(final Class<NewTsObjectT> newElementType) {
        // Converts the element type while keeping this list's current sensitivity.
        return (TsImmutableOrderedList<NewTsObjectT>) copyAndConvert(newElementType, sensitivity());
    }

    @SuppressWarnings("unchecked")
	@Override
    public final <NewTsObjectT extends TsObject> TsImmutableOrderedList<NewTsObjectT>
            copyAndConvert(
                    final Class<NewTsObjectT> newElementType,
                    final Sensitivity newSensitivity) {
        // When neither the element type nor the sensitivity changes, this instance is returned as
        // it is, with no conversion or copy.
        if (newElementType.equals(elementType()) && newSensitivity.equals(sensitivity())) {
            return (TsImmutableOrderedList<NewTsObjectT>) this;
        }

        SensitiveList<NewTsObjectT> s = SensitiveLists.create(newSensitivity);

        // Each element is converted with TsObject.to into the new type. If any conversion throws,
        // no new list is produced.
        for (TsObjectT value : this) {
            s.add(value.to(newElementType));
        }

        // The default subscript value, if present, is converted the same way, so it matches the
        // new element type.
        return new TsImmutableOrderedList<NewTsObjectT>(
                defaultSubscriptInterpretable(),
                (defaultSubscriptValue().isPresent()
                       ? Optional.of(defaultSubscriptValue().get().to(newElementType))
                       : Optional.<NewTsObjectT>absent()),
                newElementType,
                flags(),
                s);
    }

    /**
     * The index is 0-based. An out-of-range index makes List.remove throw
     * IndexOutOfBoundsException, and copyAndUnsetSubscripts relies on that to report bad
     * subscripts.
     */
    public final TsImmutableOrderedList<TsObjectT>copyAndRemove(final int index) {
        SensitiveList<TsObjectT> s = _delegate().shallowCopy();
        s.remove(index);
        return new TsImmutableOrderedList<TsObjectT>(defaultSubscriptInterpretable(),
                                             defaultSubscriptValue(),
                                             elementType(),
                                             flags(),
                                             s);
    }

    @Override
    public final TsImmutableOrderedList<TsObjectT>copyAndRemove(final TsObjectT element) {
        SensitiveList<TsObjectT> s = _delegate().shallowCopy();
        // Removes only the first equal element. When nothing matches, the copy is discarded and
        // this instance is returned.
        if (s.remove(element)) {
            return new TsImmutableOrderedList<TsObjectT>(defaultSubscriptInterpretable(),
                                                 defaultSubscriptValue(),
                                                 elementType(),
                                                 flags(),
                                                 s);
        }
        return this;
    }

    public final TsImmutableOrderedList<TsObjectT>copyAndRemoveAll(final Iterable<TsObjectT> other) {
        SensitiveList<TsObjectT> s = _delegate().shallowCopy();
        // Removes every element that equals one in other. Unlike the single-element removals, this
        // method returns a new instance even when nothing was removed.
        s.removeAll(other);
        return new TsImmutableOrderedList<TsObjectT>(defaultSubscriptInterpretable(),
                                             defaultSubscriptValue(),
                                             elementType(),
                                             flags(),
                                             s);
    }

    @Override
    public final TsImmutableOrderedList<TsObjectT>copyAndRemoveEvery(final TsObjectT element) {
        SensitiveList<TsObjectT> s = _delegate().shallowCopy();
        // removeEvery returns how many elements it removed. A count of zero means the list is
        // unchanged, so the copy is dropped.
        if (s.removeEvery(element) > 0) {
            return new TsImmutableOrderedList<TsObjectT>(defaultSubscriptInterpretable(),
                                                 defaultSubscriptValue(),
                                                 elementType(),
                                                 flags(),
                                                 s);
        }
        return this;
    }

    public final TsImmutableOrderedList<TsObjectT>copyAndReverse() {
        // An empty list is the same when reversed, so this instance is returned without copying.
        if (isEmpty()) {
            return this;
        }
        SensitiveList<TsObjectT> s = _delegate().shallowCopy();
        Collections.reverse(s);
        return new TsImmutableOrderedList<TsObjectT>(defaultSubscriptInterpretable(),
                                             defaultSubscriptValue(),
                                             elementType(),
                                             flags(),
                                             s);
    }

    public final TsImmutableOrderedList<TsObjectT>copyAndSet(final int index, TsObjectT element) {
        element = _checkElementType(element);
        // If _canSet rejects the checked element at this 0-based index, this same instance is
        // returned. When the copy is made, List.set throws IndexOutOfBoundsException for an
        // out-of-range index.
        if (!_canSet(index, element)) {
            return this;
        }
        SensitiveList<TsObjectT> s = _delegate().shallowCopy();
        s.set(index, element);
        return new TsImmutableOrderedList<TsObjectT>(defaultSubscriptInterpretable(),
                                             defaultSubscriptValue(),
                                             elementType(),
                                             flags(),
                                             s);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final TsImmutableOrderedList<TsObjectT> copyAndSetSubscripts(
            final TsVariableSubscriptList subscripts, final TsObject newValue)
            throws SubscriptsOutOfBoundsException {
        // A list has only one dimension, so any number of subscripts other than one is out of
        // bounds.
        if (subscripts.size() != 1) {
            throw new SubscriptsOutOfBoundsException("expected one index", subscripts);
        }

        TsObject subscript = subscripts.get(0);
        if (subscript instanceof TsRange) {
            // A range subscript is a slice assignment. Its positions are 1-based and are matched
            // against the list in ascending order.
            int[] sliceAs1BasedIntArray = ((TsRange) subscript).toIntArray();

            if (!(newValue instanceof TsOrderedList)) {
                throw new TsIllegalArgumentException("must assign to a list");
            }

            TsOrderedList<TsObjectT> replacementList = (TsOrderedList<TsObjectT>) newValue;

            // The replacement must have exactly one element per slice position. For example, a
            // 2-position slice with a 3-element list is rejected before any copying.
            if (replacementList.size() != sliceAs1BasedIntArray.length) {
                throw new TsIllegalArgumentException(
                    String.format("must assign to a list with the same length (%d) " +
                                  "as the slice (actual length %d)",
                                  sliceAs1BasedIntArray.length,
                                  replacementList.size()));
            }

            // The result is built through copyBuilder, so every element goes through Builder.add.
            // Its type check and its UNIQUE_ELEMENTS skipping apply to kept and replacement
            // elements alike.
            TsImmutableOrderedList.Builder<TsObjectT> builder = copyBuilder();

            int repl_i = 0;
            for (int orig_i = 0; orig_i < this.size(); ++orig_i) {
                // Walks the original list once, matching slice positions in order. For example,
                // [a,b,c,d] with slice {2,4} and replacement [x,y] matches 0-based positions 1 and
                // 3, giving [a,x,c,y]. The repl_i guard stops reads past the end of the slice
                // array.
                if (repl_i < replacementList.size() &&
                        orig_i == sliceAs1BasedIntArray[repl_i] - 1) {
                    builder.add(replacementList.get(repl_i));
                    ++repl_i;
                } else {
                    builder.add(this.get(orig_i));
                }
            }

            // Leftover slice positions mean one of them was past the end of the list, or was out
            // of ascending order. For example, [a,b] with slice {2,3} ends with repl_i at 1, and
            // the error names 3.
            if (repl_i < replacementList.size()) {
                throw new SubscriptsOutOfBoundsException(
                    sliceAs1BasedIntArray[repl_i] + "", subscripts);
            }

            return builder.build();
        } else {
            // A non-range subscript is read as a number and turned from 1-based into the 0-based
            // index that copyAndSet expects. For example, subscript 1 sets element 0.
            int numericSubscript = TsNumber.valueOf(subscripts.get(0)).intValue();

            try {
                return copyAndSet(
                        numericSubscript - 1,
                        TsCollectionHelper.<TsObjectT>checkElementType(newValue, elementType()));
            } catch (IndexOutOfBoundsException e) {
                // The list's IndexOutOfBoundsException is rethrown as a subscript error, so
                // callers see the subscripts they passed in.
                throw new SubscriptsOutOfBoundsException(e, subscripts);
            }
        }
    }

    public final TsImmutableOrderedList<TsObjectT> copyAndSort(final TsComparator comparator) {
        SensitiveList<TsObjectT> s = _delegate().shallowCopy();
        // Sorts the copy in place with the given comparator; this list keeps its order.
        s.sort(comparator);
        return new TsImmutableOrderedList<TsObjectT>(defaultSubscriptInterpretable(),
                                             defaultSubscriptValue(),
                                             elementType(),
                                             flags(),
                                             s);
    }

    public final TsImmutableOrderedList<TsObjectT> copyAndSwap(final int i, final int j) {
        SensitiveList<TsObjectT> s = _delegate().shallowCopy();
        // Indices are 0-based. Collections.swap throws IndexOutOfBoundsException if either index
        // is out of range, and it leaves the list unchanged when i equals j.
        Collections.swap(s, i, j);
        return new TsImmutableOrderedList<TsObjectT>(defaultSubscriptInterpretable(),
                                             defaultSubscriptValue(),
                                             elementType(),
                                             flags(),
                                             s);
    }

    @Override
    public final TsImmutableOrderedList<TsObjectT> copyAndUnsetSubscripts(
            final TsVariableSubscriptList subscripts) throws SubscriptsOutOfBoundsException {
        // As with assignment, a one-dimensional list accepts exactly one subscript.
        if (subscripts.size() != 1) {
            throw new SubscriptsOutOfBoundsException("expected one index", subscripts);
        }

        TsObject subscript = subscripts.get(0);
        if (subscript instanceof TsRange) {
            // A range subscript removes every listed 1-based position, and the positions must be
            // in ascending order.
            int[] sliceAs1BasedIntArray = ((TsRange) subscript).toIntArray();

            TsImmutableOrderedList.Builder<TsObjectT> builder = copyBuilder();

            int sl_i = 0;
            // Copies every element whose position is not the next slice position. For example,
            // [a,b,c,d] with slice {1,3} skips 0-based positions 0 and 2, leaving [b,d]. The kept
            // elements still pass through Builder.add.
            for (int orig_i = 0; orig_i < this.size(); ++orig_i) {
                if (sl_i < sliceAs1BasedIntArray.length &&
                        orig_i == sliceAs1BasedIntArray[sl_i] - 1) {
                    ++sl_i;
                } else {
                    builder.add(this.get(orig_i));
                }
            }

            // Unmatched slice positions mean an index beyond the list or out of order. The first
            // unmatched position is reported.
            if (sl_i < sliceAs1BasedIntArray.length) {
                throw new SubscriptsOutOfBoundsException(
                    sliceAs1BasedIntArray[sl_i] + "", subscripts);
            }

            return builder.build();
        } else {
            int numericSubscript = TsNumber.valueOf(subscript).intValue();

            try {
                // Converts the 1-based subscript into the 0-based index that copyAndRemove
                // expects. For example, subscript 3 removes element 2.
                return copyAndRemove(numericSubscript - 1);
            } catch (IndexOutOfBoundsException e) {
                throw new SubscriptsOutOfBoundsException(e, subscripts);
            }
        }
    }

    @Override
    public Builder<TsObjectT> copyBuilder() {
        // A builder for derived lists starts empty with this list's element type, sensitivity,
        // default subscript interpretable, default subscript value and flags.
        Builder<TsObjectT> builder = builder(elementType(), sensitivity());
        builder.setDefaultSubscriptInterpretable(defaultSubscriptInterpretable());
        builder.setDefaultSubscriptValue(defaultSubscriptValue());
        builder.setFlags(flags());
        return builder;
    }

    @Override
    public final TsImmutableOrderedList<TsObjectT> copyOnAssignment() {
        // Every copyAnd method here returns a new instance rather than changing this one.
        // Assignment therefore shares this instance instead of copying it.
        return this;
    }

    @Override
    public final TsImmutableOrderedList<TsObjectT> deepCopy() {
        // Copying the delegate and then clearing it yields an empty list of the same kind and
        // sensitivity. That list is then refilled with deep copies, so the result shares no
        // element objects with this list.
        SensitiveList<TsObjectT> shallowCopy = _delegate().shallowCopy();
        shallowCopy.clear();
        for (TsObjectT value : this) {
            shallowCopy.add(TsDeepCopyable.deepCopy(value));
        }
        return new TsImmutableOrderedList<TsObjectT>(defaultSubscriptInterpretable(),
                                             defaultSubscriptValue(),
                                             elementType(),
                                             flags(),
                                             shallowCopy);
    }


    @Override
    public TsImmutableOrderedList<TsObjectT> shallowCopy() {
        // The delegate is shallow-copied, so the new list has its own backing list but shares its
        // element objects with this one.
        return new TsImmutableOrderedList<TsObjectT>(defaultSubscriptInterpretable(),
                                             defaultSubscriptValue(),
                                             elementType(),
                                             flags(),
                                             _delegate().shallowCopy());
    }
}

/*
 * Provides a read-only ordered list of interpreter values in three shapes: one shared empty
 * instance, a one-element holder, and an array-backed list for two or more elements. The static
 * factories, copyOf, the Builder and the shapes' own subList choose the shape by element count, so
 * the array shape never holds fewer than two elements. Every shape rejects null elements when it
 * is constructed. The add, remove, retainAll and clear overloads throw
 * UnsupportedOperationException, and copyOnAssignment shares the instance. Subscript access is
 * delegated to OrderedListHelper.
 */
package com.ixrevex.core.interpreter;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsDeepCopyable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVariableSubscriptList;
import com.ixrevex.core.util.OrderedListHelper;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsOrderedList;
import com.ixrevex.core.util.TsOrderedListProperties;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;
import java.util.function.Consumer;

import javax.annotation.Nullable;

public abstract class TsResults extends AbstractList<TsObject> implements TsOrderedList<TsObject>
{
    /**
     * Collects elements in a private array and lets build pick the list shape from the final
     * count. add and addAll always allocate a new array instead of writing into the old one, so a
     * list already returned by build keeps its contents when the builder is used again.
     */
    public static final class Builder
    {

        /**
         * Instances come from TsResults.builder(); since the class is final, protected access only
         * opens this constructor to the package.
         */
        protected Builder()
        {
        }

        public Builder      add(final TsObject element)
        {
            final var oldArray = array;
            TsObject[] newArray;

            if (oldArray != null)
            {
                // Each add copies the whole array to grow it by one, so n single adds copy
                // n(n-1)/2 references in total, for example 6 for four adds; addAll grows the
                // array once per call.
                newArray = Arrays.copyOf(oldArray, oldArray.length + 1);
                newArray[oldArray.length] = element;
            }
            else
            {
                newArray = new TsObject[1];
                newArray[0] = element;
            }

            array = newArray;

            return this;
        }

        public Builder      addAll(final Collection<? extends TsObject> elements)
        {
            // Returning early keeps array either null or non-empty, which build relies on to map
            // null to EMPTY and never to wrap a zero-length array.
            if (elements.isEmpty())
                return this;

            final var oldArray = array;
            TsObject[] newArray;
            int newArrayI;

            if (oldArray != null)
            {
                newArray = Arrays.copyOf(oldArray, oldArray.length + elements.size());
                newArrayI = oldArray.length;
            }
            else
            {
                newArray = new TsObject[elements.size()];
                newArrayI = 0;
            }

            // The new length came from size() before iterating, so the collection must not change
            // size while it is copied.
            for (final TsObject newElement : elements)
                newArray[newArrayI++] = newElement;

            array = newArray;

            return this;
        }

        /**
         * After add(a) this returns a singleton, and after add(a).add(b) it wraps the builder's
         * own two-element array without copying it. Null elements are accepted by add but make the
         * shape constructors throw NullPointerException here.
         */
        public TsResults    build()
        {
            TsResults list;

            if (array == null)
                list = TsResults.EMPTY;
            else if (array.length == 1)
                list = new TsSingletonResults(array[0]);
            else
                list = new TsArrayResults(array);

            return list;
        }

        public void         clear()
        {
            // Only drops the reference; lists built earlier keep the array they were given.
            array = null;
        }

        @Nullable
        private TsObject[]  array = null;

    }



    /**
     * Reports every TsResults as not mutable, matching the mutators that throw.
     */
    public static final class TsResultsProperties extends TsOrderedListProperties<TsObject, TsResults>
    {

        public TsResultsProperties(final TsResults object)
        {
            super(object);
        }

        @Override
        public final TsBoolean  getMutable()
        {
            return TsBoolean.FALSE;
        }

    }



    /**
     * Array shape for two or more elements. The constructor keeps the given array without copying
     * it, so every caller hands over an array it no longer writes to.
     */
    private static final class TsArrayResults extends TsResults
    {

        private TsArrayResults(final TsObject[] array)
        {
            this.array = array;

            // Rejecting nulls here lets the other methods call equals on stored elements without
            // null checks.
            for (final var element : array)
                Preconditions.checkNotNull(element);
        }

        @Override
        public TsArrayResults   deepCopy()
        {
            final var array = new TsObject[this.array.length];

            // The copy has the same length as the source, so it still holds at least two elements.
            for (int i = 0; i < this.array.length; i++)
                array[i] = TsDeepCopyable.deepCopy(this.array[i]);

            return new TsArrayResults(array);
        }

        @Override
        public boolean          endsWith(final TsObject object)
        {
            // Needs at least one element. The factories and subList create this shape only for two
            // or more.
            return array[array.length - 1].equals(object);
        }

        @Override
        public void             forEach(final Consumer<? super TsObject> action)
        {
            for (final TsObject element : array)
                action.accept(element);
        }

        @Override
        public TsObject         get(final int index)
        {
            return array[index];
        }

        @Override
        public int              indexOf(final TsObject object,
                                        final int fromIndex)
        {
            // Linear scan that calls equals on the stored element, so a null argument never
            // matches. A fromIndex at or past size returns -1 without looking, while a negative
            // one throws ArrayIndexOutOfBoundsException.
            for (int i = fromIndex; i < array.length; i++)
                if (array[i].equals(object))
                    return i;

            return -1;
        }

        @Override
        public TsObject         join()
        {
            return OrderedListHelper.join(this);
        }

        @Override
        public TsArrayResults   shallowCopy()
        {
            // New array, same element objects; only deepCopy copies the elements themselves.
            return new TsArrayResults(Arrays.copyOf(array, array.length));
        }

        @Override
        public int              size()
        {
            return array.length;
        }

        @Override
        public boolean          startsWith(final TsObject object)
        {
            // array[0] exists for the same reason as the last element in endsWith.
            return array[0].equals(object);
        }

        @Override
        public TsResults        subList(final int fromIndex, final int toIndex)
        {
            // The range is copied into the smallest shape, so an empty range yields EMPTY.
            return copyOf(Arrays.asList(Arrays.copyOfRange(array, fromIndex, toIndex)));
        }

        @Override
        public Object[]         toArray()
        {
            // Hands out a copy so that writes by the caller never reach this list's array.
            return Arrays.copyOf(array, array.length);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T[]          toArray(final T[] a)
        {
            /* A too small target array is replaced by a new one of the same runtime type. */
            if (a.length < array.length)
                return (T[])Arrays.copyOf(array, array.length, a.getClass());

            System.arraycopy(array, 0, a, 0, array.length <= a.length
                                                    ? array.length
                                                    : a.length);

            return a;
        }

        private final TsObject[]    array;

    }



    /**
     * Shape for zero elements, used only through the shared EMPTY instance; deepCopy and
     * shallowCopy return this because there is nothing to copy.
     */
    private static final class TsEmptyResults extends TsResults
    {

        @Override
        public TsResults        deepCopy()
        {
            return this;
        }

        @Override
        public boolean          endsWith(final TsObject object)
        {
            return false;
        }

        @Override
        public void             forEach(final Consumer<? super TsObject> action)
        {
        }

        @Override
        public TsObject         get(final int index)
        {
            // Every index is out of bounds for an empty list.
            throw new IndexOutOfBoundsException(index + "");
        }

        @Override
        public int              indexOf(final TsObject object,
                                        final int fromIndex)
        {
            return -1;
        }

        @Override
        public TsObject         join()
        {
            // Joining no elements yields the empty string value.
            return TsString.EMPTY;
        }

        @Override
        public TsResults        shallowCopy()
        {
            return this;
        }

        @Override
        public int              size()
        {
            return 0;
        }

        @Override
        public boolean          startsWith(final TsObject object)
        {
            return false;
        }

        @Override
        public TsResults        subList(final int fromIndex, final int toIndex)
        {
            // Only the range 0 to 0 is valid, and it returns this list itself.
            if (fromIndex == 0 && toIndex == 0)
                return this;
            throw new IndexOutOfBoundsException();
        }

    }



    /**
     * Shape for exactly one non-null element.
     */
    private static final class TsSingletonResults extends TsResults
    {

        private TsSingletonResults(final TsObject element)
        {
            this.element = Preconditions.checkNotNull(element);
        }

        @Override
        public TsResults    deepCopy()
        {
            return new TsSingletonResults(TsDeepCopyable.deepCopy(element));
        }

        @Override
        public boolean      endsWith(final TsObject object)
        {
            return element.equals(object);
        }

        @Override
        public void         forEach(final Consumer<? super TsObject> action)
        {
            action.accept(element);
        }

        @Override
        public TsObject     get(final int index)
        {
            if (index == 0)
                return element;
            else
                throw new IndexOutOfBoundsException(index + "");
        }

        @Override
        public int          indexOf(final TsObject object,
                                    final int fromIndex)
        {
            // Any fromIndex other than 0, negative ones included, returns -1, whereas the array
            // shape throws on a negative fromIndex.
            if (fromIndex != 0)
                return -1;
            else if (element.equals(object))
                return 0;
            else
                return -1;
        }

        @Override
        public TsObject     join()
        {
            // The single element is returned as is, without going through OrderedListHelper.join.
            return element;
        }

        @Override
        public TsResults    shallowCopy()
        {
            return new TsSingletonResults(element);
        }

        @Override
        public int          size()
        {
            return 1;
        }

        @Override
        public boolean      startsWith(final TsObject object)
        {
            return element.equals(object);
        }

        @Override
        public TsResults    subList(final int fromIndex, final int toIndex)
        {
            // The only accepted ranges are 0 to 0, which gives EMPTY, and 0 to 1, which gives this
            // instance; every other range throws.
            if (fromIndex == 0)
            {
                if (toIndex == 0)
                    return EMPTY;
                else if (toIndex == 1)
                    return this;
                else
                    throw new IndexOutOfBoundsException();
            }
            else
                throw new IndexOutOfBoundsException();
        }

        private final TsObject  element;

    }



    public static Builder       builder()
    {
        return new Builder();
    }

    /**
     * Picks the shape by size: an empty collection gives EMPTY, one element gives a singleton, and
     * more are copied in iteration order into a new array. The elements are copied into the
     * result, so later changes to the collection don't reach it.
     */
    public static TsResults     copyOf(final Collection<? extends TsObject> elements)
    {
        if (elements.isEmpty())
            return EMPTY;
        else if (elements.size() == 1)
            return new TsSingletonResults(elements.iterator().next());
        else
        {
            final var array = new TsObject[elements.size()];
            int arrayI = 0;

            for (final var element : elements)
                array[arrayI++] = element;

            return new TsArrayResults(array);
        }
    }

    public static TsResults     of()
    {
        return EMPTY;
    }

    public static TsResults     of(final TsObject element)
    {
        return new TsSingletonResults(element);
    }

    /**
     * These fixed-arity factories go straight to the array shape, whose constructor throws
     * NullPointerException for any null argument.
     */
    public static TsResults     of(final TsObject element1,
                                   final TsObject element2)
    {
        final var array = new TsObject[2];
        array[0] = element1;
        array[1] = element2;
        return new TsArrayResults(array);
    }

    public static TsResults     of(final TsObject element1,
                                   final TsObject element2,
                                   final TsObject element3)
    {
        final var array = new TsObject[3];
        array[0] = element1;
        array[1] = element2;
        array[2] = element3;
        return new TsArrayResults(array);
    }

    public static TsResults     of(final TsObject element1,
                                   final TsObject element2,
                                   final TsObject element3,
                                   final TsObject element4)
    {
        final var array = new TsObject[4];
        array[0] = element1;
        array[1] = element2;
        array[2] = element3;
        array[3] = element4;
        return new TsArrayResults(array);
    }

    /**
     * These mutators are final, so no shape can override them to allow changes.
     */
    @Deprecated
    @Override
    public final void           add(final int index, final TsObject element)
    {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public final boolean        add(final TsObject e)
    {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public final boolean        addAll(final Collection<? extends TsObject> c)
    {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public final boolean        addAll(final int index, final Collection<? extends TsObject> c)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Iterable<TsObject> asIterable()
    {
        return this;
    }

    @Deprecated
    @Override
    public final void           clear()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean        contains(final TsObject element)
    {
        // The cast selects the inherited contains(Object); without it this overload would call
        // itself.
        return contains((Object)element);
    }

    @Override
    public final TsResults      copyOnAssignment()
    {
        // The same instance can be shared on assignment because the list offers no way to change
        // its elements.
        return this;
    }

    @Override
    public abstract TsResults   deepCopy();

    @Override
    public final Optional<TsInterpretable> defaultSubscriptInterpretable()
    {
        return Optional.absent();
    }

    @Override
    public final Optional<TsObject> defaultSubscriptValue()
    {
        return Optional.absent();
    }

    @Override
    public Class<? extends TsObject>    elementType()
    {
        return TsObject.class;
    }

    @Override
    public final ImmutableSet<Flag> flags()
    {
        return ImmutableSet.of();
    }

    @Override
    public abstract void        forEach(final Consumer<? super TsObject> action);

    @Override
    public final TsObject       getSubscripts(final TsInterpreter interpreter,
                                              final TsVariableSubscriptList subscripts)
                                                            throws SubscriptsOutOfBoundsException
    {
        return OrderedListHelper.getSubscripts(interpreter, this, subscripts);
    }

    @Override
    public final TsOrderedListProperties<TsObject, TsResults>   properties()
    {
        return new TsResultsProperties(this);
    }

    @Deprecated
    @Override
    public final TsObject       remove(final int index)
    {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public final boolean        remove(final Object o)
    {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public final boolean        removeAll(final Collection<?> c)
    {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public final boolean        retainAll(final Collection<?> c)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Sensitivity    sensitivity()
    {
        return Sensitivity.CASE_AND_TYPE_SENSITIVE;
    }

    @Override
    public abstract TsResults   subList(int fromIndex, int toIndex);

    /**
     * Shared empty instance that of(), copyOf, Builder.build and the shapes' subList return for
     * zero elements.
     */
    private static final TsResults EMPTY = new TsEmptyResults();

}

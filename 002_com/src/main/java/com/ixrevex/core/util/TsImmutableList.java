package com.ixrevex.core.util;

import com.ixrevex.core.lang.TsObject;

import java.util.function.Consumer;

/**
 * A IxreVex immutable list.<br/>
 * <br/>
 * Methods of this object which change the collection internally (e.g. adding new elements to the list) will always return a new
 * collection without affecting the original object.
 * 
 * @param <TsObjectT> Each element of this list has to be an instance of the given class or its subtype.
 */
public interface TsImmutableList<TsObjectT extends TsObject>
        extends TsImmutableCollection<TsObjectT>, TsList<TsObjectT> {
    
    /**
     * Copies this list and appends an element at the end of it.
     * 
     * @param element The element to append at the end of this list.
     * @return A copy of this list, with the given element at the end.
     */
    public TsImmutableList<TsObjectT> copyAndAdd(TsObjectT element);
    
    /**
     * Copies this list and appends all elements given to this method to this list. Calling this method is equivalent to calling
     * {@code copyAndAdd} multiple times.
     * 
     * @param elements An {@code Iterable} with all elements to append in iteration order.
     * @return A copy of this list with all the given elements appended to it in the order returned by the {@code Iterator}.
     */
    public TsImmutableList<TsObjectT> copyAndAddAll(Iterable<TsObjectT> elements);
    
    /**
     * Copies this list and converts all elements to a new list with a different element type.
     * 
     * @param newElementType The target element class for the conversion.
     * @param newElementSensitivity The new sensitivity of the list.
     * @return A new list with elements converted to the target element type.
     */
    public <NewTsObjectT extends TsObject> TsImmutableList<NewTsObjectT> copyAndConvert(Class<NewTsObjectT> newElementType, final Sensitivity newElementSensitivity);
    
    /**
     * Copies this list and removes the given element. If the element occurs multiple times in the collection, only the first occurrence
     * is removed.
     * 
     * @param element The element to remove from this list.
     * @return A new list with this element removed.
     */
    public TsImmutableList<TsObjectT> copyAndRemove(TsObjectT element);
    
    /**
     * Copies this list and removes all occurrences of the given element.
     * 
     * @param element The element to remove from this list.
     * @return A new list with this element removed to exist no more.
     */
    public TsImmutableList<TsObjectT> copyAndRemoveEvery(TsObjectT element);
    
    /**
     * Returns a builder, which can be used to create a new TsList object by adding new elements.
     * 
     * @return A builder, which can be used to create a new TsList object. The builder uses the same sensitivity and type as this list.
     */
    public Builder<TsObjectT> copyBuilder();

    /**
     * Performs the given action for each element of this list.
     * 
     * @param action The action to perform.
     */
    @Override
    public void forEach(Consumer<? super TsObjectT> action);


    /**
     * Collects elements for a single immutable list. Elements are appended in the order add is
     * called, and duplicates are kept, matching the copyAndAdd semantics of the list. An
     * implementation may reject elements whose dynamic type does not match the list's element
     * type. Whether adding after build changes a list already built is up to the implementation,
     * so callers should stop using a builder once it has built. The sensitivity and element type
     * come from whoever created the builder, for example copyBuilder on an existing list.
     */
    public interface Builder<TsObjectT extends TsObject> {

        /**
         * Adds an entry to the collection which an invocation of {@code build} will return.
         * 
         * @param obj The element to add.
         * @return This builder.
         */
        public Builder<TsObjectT> add(TsObjectT obj);

        /**
         * Builds a list from the information given to this builder.
         * 
         * @return A new list according to the information given to this builder.
         */
        public TsImmutableList<TsObjectT> build();
    }
    
}

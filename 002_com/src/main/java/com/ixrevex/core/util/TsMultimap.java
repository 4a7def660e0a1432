/*
 * Declares a container that maps each key to a collection of values, with deepCopy and
 * copyAndConvert narrowed to return TsMultimap. Subscripting a key yields a Collection. The
 * optional default subscript value is an immutable ordered list rather than a single value. toMap
 * gives each key together with its value collection.
 */
package com.ixrevex.core.util;

import com.google.common.base.Optional;
import com.ixrevex.core.lang.TsDeepCopyable;
import com.ixrevex.core.lang.TsObject;

import java.util.Collection;
import java.util.Map;

/***********************************************************************************************************************
 * IxreVex multimap
***********************************************************************************************************************/
public interface TsMultimap<KeyTsObjectT extends TsObject, ValueTsObjectT extends TsObject> extends TsContainer<KeyTsObjectT, ValueTsObjectT>, TsDeepCopyable {
  /*********************************************************************************************************************
   * Converters
  *********************************************************************************************************************/
  @Override
  public abstract <NewKeyTsObjectT extends TsObject, NewValueTsObjectT extends TsObject> TsMultimap<NewKeyTsObjectT, NewValueTsObjectT> copyAndConvert(Class<NewKeyTsObjectT> newKeyType, Class<NewValueTsObjectT> newValueType);
  @Override
  public abstract TsMultimap<KeyTsObjectT, ValueTsObjectT> deepCopy();

  /*********************************************************************************************************************
   * Subscripts
  *********************************************************************************************************************/
  public abstract Collection<ValueTsObjectT> get(KeyTsObjectT key);
  /**
   * The default is a whole list, in keeping with get returning a collection; TsMultimapArchiver
   * enforces this shape when reading.
   */
  public abstract Optional<TsImmutableOrderedList<ValueTsObjectT>> defaultSubscriptValue();

  public abstract Map<KeyTsObjectT, Collection<ValueTsObjectT>> toMap();
}

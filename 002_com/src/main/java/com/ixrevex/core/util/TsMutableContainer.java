/*
 * Declares write operations for containers whose contents can change. On top of TsContainer and
 * TsSubscriptSettable, it puts one key-value pair, puts many entries, and removes all values under
 * a key.
 */
package com.ixrevex.core.util;

import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsSubscriptSettable;

import java.util.Map;

/***********************************************************************************************************************
 * IxreVex mutable container
***********************************************************************************************************************/
public interface TsMutableContainer<KeyTsObjectT extends TsObject, ValueTsObjectT extends TsObject> extends TsContainer<KeyTsObjectT, ValueTsObjectT>, TsSubscriptSettable {
  /*********************************************************************************************************************
   * Elements
  *********************************************************************************************************************/
  public void putToMutableContainer(final KeyTsObjectT key, final ValueTsObjectT value);
  /**
   * Entries are typed with TsObject keys and values rather than the container's own type
   * parameters, so their types are not checked at compile time.
   */
  public void putAllToMutableContainer(final Iterable<? extends Map.Entry<TsObject, TsObject>> entries);
  public void removeAllFromMutableContainer(final KeyTsObjectT key);
}

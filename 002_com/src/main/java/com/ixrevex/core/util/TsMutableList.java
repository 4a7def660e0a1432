/*
 * Declares a list whose contents change in place. Elements are added one at a time or from an
 * Iterable, and every occurrence of a value can be removed. convert changes the element type and
 * sensitivity of the list itself, not of a copy. The copy methods are narrowed to return
 * TsMutableList.
 */
package com.ixrevex.core.util;

import com.ixrevex.core.lang.TsObject;

/***********************************************************************************************************************
 * IxreVex mutable list
***********************************************************************************************************************/
public interface TsMutableList<TsObjectT extends TsObject> extends TsMutableCollection<TsObjectT>, TsList<TsObjectT> {
  /*********************************************************************************************************************
   * Elements
  *********************************************************************************************************************/
  public boolean add(final TsObjectT element);
  public boolean addAll(final Iterable<TsObjectT> elements);
  /**
   * Returns nothing, unlike add and addAll, which report through a boolean.
   */
  public void removeEvery(final TsObjectT element);

  /*********************************************************************************************************************
   * Converters
  *********************************************************************************************************************/
  public <NewTsObjectT extends TsObjectT> void convert(final Class<NewTsObjectT> elementType, final Sensitivity sensitivity);
  /**
   * Because the copy methods return TsMutableList, a copy of a mutable list supports add, addAll
   * and removeEvery in turn.
   */
  @Override
  public TsMutableList<TsObjectT> copyOnAssignment();
  @Override
  public TsMutableList<TsObjectT> deepCopy();

  /*********************************************************************************************************************
   * Copy constructors
  *********************************************************************************************************************/
  @Override
  public TsMutableList<TsObjectT> shallowCopy();
}

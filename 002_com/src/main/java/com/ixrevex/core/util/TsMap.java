/*
 * Declares a map container that narrows the copy methods inherited from TsContainer and
 * TsDeepCopyable so they return TsMap. It adds subscript access through get and an optional
 * default subscript value.
 */
package com.ixrevex.core.util;

import com.google.common.base.Optional;
import com.ixrevex.core.lang.TsDeepCopyable;
import com.ixrevex.core.lang.TsObject;

import javax.annotation.Nullable;

/***********************************************************************************************************************
 * IxreVex abstract map
***********************************************************************************************************************/
public interface TsMap<KeyTsObjectT extends TsObject, ValueTsObjectT extends TsObject> extends TsContainer<KeyTsObjectT, ValueTsObjectT>, TsDeepCopyable {
  /**
   * Converts both the key type and the value type, and returns a map of the new types.
   */
  @Override
  <NewKeyTsObjectT extends TsObject, NewValueTsObjectT extends TsObject> TsMap<NewKeyTsObjectT, NewValueTsObjectT> copyAndConvert(Class<NewKeyTsObjectT> newKeyType, Class<NewValueTsObjectT> newValueType);
  @Override
  TsMap<KeyTsObjectT, ValueTsObjectT> copyOnAssignment();
  @Override
  TsMap<KeyTsObjectT, ValueTsObjectT> deepCopy();

  /*********************************************************************************************************************
   * Subscripts
  *********************************************************************************************************************/
  public Optional<ValueTsObjectT> defaultSubscriptValue();

  /**
   * Annotated as possibly returning null, so callers must check the result before use.
   */
  @Nullable
  public ValueTsObjectT get(KeyTsObjectT key);
}

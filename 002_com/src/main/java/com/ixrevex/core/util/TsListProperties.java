/*
 * Exposes list properties: subclasses state whether the list is mutable, and getSensitivity
 * reports the friendly name of the list's sensitivity as a TsString.
 */
package com.ixrevex.core.util;

import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

public abstract class TsListProperties<TsObjectT extends TsObject, TsListT extends TsList<TsObjectT>> extends TsCollectionProperties<TsListT> {
  public TsListProperties(final TsListT object) {
    super(object);
  }

  public abstract TsBoolean getMutable();

  public final TsString getSensitivity() {
    return TsString.valueOf(_getObject().sensitivity().friendlyName());
  }
}

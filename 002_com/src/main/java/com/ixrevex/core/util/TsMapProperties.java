/*
 * Exposes a map's default subscript value as a property, passing on the Optional from
 * defaultSubscriptValue, which is absent when the map has none.
 */
package com.ixrevex.core.util;

import com.google.common.base.Optional;
import com.ixrevex.core.lang.TsObject;

public abstract class TsMapProperties<TsMapT extends TsMap<?, ValueTsObjectT>, ValueTsObjectT extends TsObject> extends TsContainerProperties<TsMapT> {
  public TsMapProperties(final TsMapT object) {
    super(object);
  }

  public final Optional<ValueTsObjectT> getDefault() {
    return _getObject().defaultSubscriptValue();
  }
}

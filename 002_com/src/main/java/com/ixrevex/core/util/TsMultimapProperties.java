/*
 * Exposes a multimap's default subscript value as a property, passing on the Optional immutable
 * ordered list from defaultSubscriptValue, absent when none is set.
 */
package com.ixrevex.core.util;

import com.google.common.base.Optional;
import com.ixrevex.core.lang.TsObject;

public abstract class TsMultimapProperties<TsMultimapT extends TsMultimap<?, ValueTsObjectT>, ValueTsObjectT extends TsObject> extends TsContainerProperties<TsMultimapT> {
  public TsMultimapProperties(final TsMultimapT object) {
    super(object);
  }

  public final Optional<TsImmutableOrderedList<ValueTsObjectT>> getDefaultSubscriptValue() {
    return _getObject().defaultSubscriptValue();
  }
}

/*
 * Handles a map's default subscript value for the container archiver. On write, the value is
 * stored under DEFAULT_SUBSCRIPT_VALUE only when the map has one. On read, it is converted to the
 * map's value type.
 */
package com.ixrevex.core.util;

import com.google.common.base.Optional;
import com.ixrevex.core.archiver.ArchiveWriter;
import com.ixrevex.core.lang.TsObject;

abstract class TsMapArchiver<TsMapT extends TsMap<?, ?>> extends TsContainerArchiver<TsMapT, TsObject> {
  @Override
  final protected TsObject _convertDefaultSubscriptValue(final TsObject defaultSubscriptValue, final Class<? extends TsObject> valueType) {
    // Plain TsObject needs no conversion, so the value is returned as read; any narrower value
    // type is converted with to(valueType).
    if (valueType != TsObject.class) {
      return defaultSubscriptValue.to(valueType);
    }
    return defaultSubscriptValue;
  }

  @Override
  final protected void _writeDefaultSubscriptValue(final TsMapT container, final ArchiveWriter writer) {
    Optional<?> defaultSubscriptValue = container.defaultSubscriptValue();
    if (defaultSubscriptValue.isPresent()) {
      writer.writeTsObject(FieldNumbers.DEFAULT_SUBSCRIPT_VALUE, (TsObject) defaultSubscriptValue.get());
    }
  }
}

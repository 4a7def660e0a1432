/*
 * Handles a multimap's default subscript value, which is an immutable ordered list rather than a
 * single value. On write, it is stored under DEFAULT_SUBSCRIPT_VALUE only when present. On read,
 * it is validated but not converted.
 */
package com.ixrevex.core.util;

import com.google.common.base.Optional;
import com.ixrevex.core.archiver.ArchiveWriter;
import com.ixrevex.core.archiver.TsArchiveIoException;
import com.ixrevex.core.lang.TsObject;

abstract class TsMultimapArchiver<TsMultimapT extends TsMultimap<?, ?>> extends TsContainerArchiver<TsMultimapT, TsImmutableOrderedList<TsObject>> {
  @SuppressWarnings("unchecked")
  @Override
  final protected TsImmutableOrderedList<TsObject> _convertDefaultSubscriptValue(final TsObject defaultSubscriptValue, final Class<? extends TsObject> valueType) {
    // Any archived default that is not an immutable ordered list makes reading fail with
    // TsArchiveIoException.
    if (!(defaultSubscriptValue instanceof TsImmutableOrderedList)) {
      throw new TsArchiveIoException("default subscript value must be an immutable list");
    }
    TsImmutableOrderedList<TsObject> defaultSubscriptValueList = (TsImmutableOrderedList<TsObject>) defaultSubscriptValue;
    // The list's element type must equal the multimap's value type or be a subtype of it. For
    // example, a value type of TsObject accepts a list of any element type, while a narrower value
    // type rejects a list typed as TsObject. The list is then returned without converting its
    // elements.
    if (!valueType.isAssignableFrom(defaultSubscriptValueList.elementType())) {
      throw new TsArchiveIoException("default subscript value element type must be a subtype of the multimap value type");
    }
    return defaultSubscriptValueList;
  }

  @Override
  final protected void _writeDefaultSubscriptValue(final TsMultimapT container, final ArchiveWriter writer) {
    Optional<?> defaultSubscriptValue = container.defaultSubscriptValue();
    // If the multimap has no default, nothing is written, so the field is absent from the archive.
    if (defaultSubscriptValue.isPresent()) {
      writer.writeTsObject(FieldNumbers.DEFAULT_SUBSCRIPT_VALUE, (TsObject) defaultSubscriptValue.get());
    }
  }
}

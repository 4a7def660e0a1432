/*
 * Collects the keys of any container into an immutable unordered list. It uses the container's key
 * type and sensitivity, so the keys compare as they do in the source. It works like KeyList except
 * that the result carries no order.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.util.TsContainer;
import com.ixrevex.core.util.TsImmutableUnorderedList;
import com.ixrevex.stl.StlLogMarkers;

/**
 * The TS `@KEYSET` tag.
 * <p>
 * Returns the keys of any container in an unordered set.
 * 
 */
final class KeySet extends TsUnaryTag<TsContainer> {

  KeySet() {
    super(new TsGenericFormalParameter(TsContainer.class, "container"),
        StlLogMarkers.KEYSET);
  }

  @Override
  protected TsResults _call(
      final TsInterpreter interpreter,
      final TsContainer container) {

    final TsImmutableUnorderedList.Builder<TsObject> builder =
        TsImmutableUnorderedList.builder(
            container.keyType(),
            container.keySensitivity());

    for (final java.lang.Object key : container.keys()) {

      // keys() yields plain Objects; each one is cast to TsObject, and a non-TS key fails the
      // cast.
      builder.add((TsObject) key);

    }

    return TsResults.of(builder.build());

  }

}

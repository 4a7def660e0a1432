/*
 * Copies the keys of any container into an immutable ordered list, in the order the container's
 * keys() yields them. The list takes the container's key type and sensitivity, so its elements
 * compare the same way the container's keys do. Keys extends this class without changes.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.util.TsContainer;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.stl.StlLogMarkers;

/**
 * Base implementation for the TS `@KEYS` and `@KEYLIST` tags.
 * <p>
 * Cf. {@link Keys}
 * 
 */
class KeyList extends TsUnaryTag<TsContainer> {
  
  KeyList() {
    super(
        new TsGenericFormalParameter(
            TsContainer.class, "container"),
        StlLogMarkers.KEYLIST);
  }

  @Override
  protected TsResults _call(
      final TsInterpreter interpreter,
      final TsContainer container) {
        
    final TsImmutableOrderedList.Builder<TsObject> builder =
        TsImmutableOrderedList.builder(
            container.keyType(),
            container.keySensitivity());
            
    for (final java.lang.Object key : container.keys()) {
      
      // keys() yields plain Objects; each one is cast to TsObject, and a non-TS key would fail
      // here with a ClassCastException.
      builder.add((TsObject) key);
      
    }
    
    return TsResults.of(builder.build());
    
  }

}

/*
 * Returns the current key of the scope found by type TsHasCurrentKeyScope on the current scope
 * stack. Outside any such scope the tag fails with an illegal-argument error rather than returning
 * an undefined value.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.TsHasCurrentKeyScope;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

/**
 * The TS `@KEY` tag.
 */
final class Key extends TsNullaryTag {
  
  Key() {
    
    super(StlLogMarkers.KEY);
    
  }

  @Override
  protected TsResults _call(
      final TsInterpreter interpreter) {
    
    final Optional<TsHasCurrentKeyScope> keyScope =
        interpreter.getCurrentScopeStack().getScopeByType(
            TsHasCurrentKeyScope.class);
         
    if (keyScope.isPresent()) {
      
      return TsResults.of(keyScope.get().getCurrentKey());
      
    }

    
    throw new TsIllegalArgumentException("no @KEY available");
                
  }

}

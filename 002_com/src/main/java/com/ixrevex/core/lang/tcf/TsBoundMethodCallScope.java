/*
 * Call scope for a bound method: it forwards the actual arguments and the bound overload's formal
 * parameters to TsCallScope, along with an empty set and an empty store, and leaves _eval to
 * subclasses.
 */
package com.ixrevex.core.lang.tcf;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.store.ImmutableMemScopeStore;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.call.TsCallScope;

public abstract class TsBoundMethodCallScope extends TsCallScope
{
  TsBoundMethodCallScope( final ImmutableList<TsObject> actualParameterValues,
                          final TsBoundMethod boundMethod,
                          final TsInterpreter interpreter )
  {
    // The formal parameters come from the bound overload, which returns the unbound method
    // overload's list.
    super
    (
      actualParameterValues,
      ImmutableSet.of( ),
      boundMethod,
      boundMethod.getOverload( ).getFormalParameters( ),
      interpreter,
      ImmutableMemScopeStore.EMPTY
    );
  }
}

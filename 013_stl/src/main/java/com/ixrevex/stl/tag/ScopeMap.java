/*
 * Looks up a scope on the interpreter's current scope stack by its alias and returns that scope,
 * converted to a map, as the single result. An unknown alias raises an illegal-argument error
 * instead of returning an empty result.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.TsScope;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.stl.StlLogMarkers;

final class ScopeMap extends TsUnaryTag<TsString> {

  ScopeMap() {
    super(
        new TsGenericFormalParameter(TsString.class, TsString.valueOf("scope")),
        StlLogMarkers.SCOPEMAP
    );
  }

  @Override
  protected TsResults _call(final TsInterpreter interpreter, final TsString scope) {
    // The scope argument is used as the alias; if no match is found, the error message quotes it.
    final Optional<TsScope> scope_ = interpreter.getCurrentScopeStack().getScopeByAlias(scope);
    if (!scope_.isPresent()) {
      throw new TsIllegalArgumentException(String.format("no such scope '%s'", scope.asString()));
    }

    return TsResults.of(scope_.get().toMap());
  }
}

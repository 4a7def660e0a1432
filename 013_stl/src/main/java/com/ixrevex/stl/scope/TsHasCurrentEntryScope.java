/*
 * Scope exposing a current key, from its parent, plus the matching value.
 */
package com.ixrevex.stl.scope;

import com.ixrevex.core.interpreter.scope.TsHasCurrentKeyScope;
import com.ixrevex.core.lang.TsObject;

public interface TsHasCurrentEntryScope extends TsHasCurrentKeyScope {

    TsObject getCurrentValue();
}

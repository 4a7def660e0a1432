/*
 * Scope type that exposes its current key through getCurrentKey.
 */
package com.ixrevex.core.interpreter.scope;

import com.ixrevex.core.lang.TsObject;

public interface TsHasCurrentKeyScope extends TsScope {

    public TsObject getCurrentKey();

}

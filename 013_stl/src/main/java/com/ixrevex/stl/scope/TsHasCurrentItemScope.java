/*
 * Scope that exposes the list item the current iteration is on.
 */
package com.ixrevex.stl.scope;

import com.ixrevex.core.interpreter.scope.TsScope;
import com.ixrevex.core.lang.TsObject;

public interface TsHasCurrentItemScope extends TsScope {

    TsObject getCurrentItem();
}

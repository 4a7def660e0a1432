/*
 * Common base type for the filter scopes, adding nothing to its parent.
 */
package com.ixrevex.stl.scope;

import com.ixrevex.core.interpreter.scope.TsAnonymousImmutableScope;

public abstract class TsFilterScope extends TsAnonymousImmutableScope {}

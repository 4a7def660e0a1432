/*
 * Call scope used to invoke a request callable. It passes the parent empty lists and an empty set
 * alongside the callable, plus the shared empty immutable store. Evaluating it runs the wrapped
 * request-local scope through the interpreter, so that inner scope is where evaluation actually
 * happens.
 */
package com.ixrevex.core.server.scope;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.store.ImmutableMemScopeStore;
import com.ixrevex.core.lang.call.TsCallScope;
import com.ixrevex.core.server.TsRequestCallable;

public final class TsRequestCallScope extends TsCallScope {
	public TsRequestCallScope(final TsRequestCallable callable, final TsRequestLocalScope code,
			final TsInterpreter interpreter) {
		super(ImmutableList.of(), ImmutableSet.of(), callable, ImmutableList.of(),
				interpreter, ImmutableMemScopeStore.EMPTY);
		this.code = Preconditions.checkNotNull(code);
	}

	@Override
	protected TsResults _eval(final TsInterpreter interpreter) {
		return interpreter.eval(code);
	}

	private final TsRequestLocalScope code;
}

/*
 * Local scope whose evaluation hands a fixed code object to the interpreter. The code must be
 * non-null at construction, and it is included in the scope's string form.
 */
package com.ixrevex.core.server.scope;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.TsLocalScope;
import com.ixrevex.core.lang.TsObject;

public final class TsRequestLocalScope extends TsLocalScope {
	public TsRequestLocalScope(final TsObject code) {
		this.code = Preconditions.checkNotNull(code);
	}

	@Override
	protected TsResults _eval(final TsInterpreter interpreter) {
		return interpreter.eval(code);
	}

	@Override
	protected MoreObjects.ToStringHelper _toStringHelper() {
		return super._toStringHelper().add("code", code);
	}

	private final TsObject code;
}

/*
 * Server scope that evaluates one bootstrap code object under a given bootstrap configuration. It
 * has no aliases and starts on the shared empty immutable store. Evaluating it just hands the code
 * to the interpreter, and error TML evaluation does nothing here.
 */
package com.ixrevex.core.server.scope;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.store.ImmutableMemScopeStore;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.server.Response;
import com.ixrevex.core.server.TsBootstrapConfiguration;
import com.ixrevex.core.server.TsRequest;

public final class TsBootstrapScope extends TsServerScope {
	public TsBootstrapScope(final TsBootstrapConfiguration configuration, final TsObject code, final TsRequest request,
			final Response response) {
		super(ImmutableSet.<TsString> of(), request, response, ImmutableMemScopeStore.EMPTY);
		this.code = Preconditions.checkNotNull(code);
		// Optional.of rejects null, so a null configuration fails here, and getConfiguration
		// always returns a present value.
		this.configuration = Optional.of(configuration);
	}

	@Override
	public Optional<TsBootstrapConfiguration> getConfiguration() {
		return configuration;
	}

	@Override
	protected TsResults _eval(final TsInterpreter interpreter) {
		return interpreter.eval(code);
	}

	@Override
	protected void _evalErrorTml(final TsInterpreter interpreter, final TsException e) {}

	private final TsObject code;
	private final Optional<TsBootstrapConfiguration> configuration;
}

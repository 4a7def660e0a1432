/*
 * Exposes the request's cookies to interpreted code as a scope and collects the cookies to send
 * back. Opening the scope binds each request cookie under its own name, and then the stored code
 * runs. A later bind of a plain value is wrapped into a cookie flagged as set. After evaluation,
 * getSetCookies returns only the bound cookies whose set flag is true.
 */
package com.ixrevex.core.server.scope;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.TsScopeEntry;
import com.ixrevex.core.interpreter.scope.store.MutableMemScopeStore;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.server.Response;
import com.ixrevex.core.server.TsCookie;
import com.ixrevex.core.server.TsRequest;

public final class TsCookieScope extends TsServerScope {
	public TsCookieScope(final TsObject code, final TsRequest request, final Response response) {
		// Bind order is preserved, so the store's entries keep the order in which cookies were
		// bound.
		super(ALIASES, request, response, new MutableMemScopeStore(ImmutableSet
				.<MutableMemScopeStore.Flag> of(MutableMemScopeStore.Flag.PRESERVE_BIND_ORDER)));
		this.code = Preconditions.checkNotNull(code);
		// The cookie list is captured at construction and bound only later, when the scope is
		// opened.
		requestCookies = Preconditions.checkNotNull(request.getCookies());
	}

	public ImmutableSet<TsCookie> getSetCookies() {
		final ImmutableSet.Builder<TsCookie> setCookiesBuilder = ImmutableSet.builder();
		for (final TsScopeEntry entry : getStore().entries()) {
			if ((entry.getValue() instanceof TsCookie) && ((TsCookie) entry.getValue()).isSet().asBoolean()) {
				setCookiesBuilder.add((TsCookie) entry.getValue());
			}
		}
		// Cookies that are equal to each other collapse into a single element of the returned set.
		return setCookiesBuilder.build();
	}

	@Override
	protected TsObject _checkValueOnBind(final TsString name, final TsObject value) {
		if (value instanceof TsCookie) {
			// Cookies pass through unwrapped, so a request cookie keeps its own set flag.
			return super._checkValueOnBind(name, value);
		} else {
			// wrap plain values in a cookie marked as set
			return super._checkValueOnBind(name, TsCookie.builder().setName(name).setSet(TsBoolean.TRUE)
					.setValue(TsString.valueOf(value)).build());
		}
	}

	@Override
	protected TsResults _eval(final TsInterpreter interpreter) {
		return interpreter.eval(code);
	}

	@Override
	protected void _evalErrorTml(final TsInterpreter interpreter, final TsException e) {}

	@Override
	protected void _open(final TsInterpreter interpreter) {
		super._open(interpreter);
		for (final TsCookie cookie : requestCookies) {
			this.bind(cookie.getName(), cookie);
		}
	}

	private final TsObject code;
	private final ImmutableList<TsCookie> requestCookies;

	/**
	 * This is the only alias passed to the base scope.
	 */
	public static final TsString CANONICAL_ALIAS = TsString.valueOf("cookie");
	public static final ImmutableSet<TsString> ALIASES = ImmutableSet.of(CANONICAL_ALIAS);
}

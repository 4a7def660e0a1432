/*
 * Holds the state of one session: an id, a configuration and a scope store that are created with
 * the session, plus the file loader and registries needed to run code for it. destroy runs the
 * configured session-destroy code through a DummyRequestHandler, with a dummy request bound to a
 * new DummySession that has the same loader, id and registries, and with a DummyResponse.
 */
package com.ixrevex.core.server;

import com.google.common.base.Preconditions;
import com.ixrevex.core.Registries;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.io.FileResourceLoader;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.server.scope.SessionScopeStore;
import com.ixrevex.core.server.scope.TsSessionConfiguration;

import java.io.IOException;

public abstract class Session {
	protected Session(final FileResourceLoader fileResourceLoader, final TsString id, final Registries registries) {
		this.fileResourceLoader = Preconditions.checkNotNull(fileResourceLoader);
		this.id = Preconditions.checkNotNull(id);
		this.registries = Preconditions.checkNotNull(registries);
	}
	
	
	
	/**
	 * The anonymous interpretable reads the destroy code from the configuration stack only when
	 * the handler evaluates it, not when destroy is called. The method is final, so every subclass
	 * destroys a session the same way.
	 */
	public final void destroy() {
		try {
			new DummyRequestHandler(registries).handle(
					
					new TsInterpretable() {
						@Override
						public TsResults eval(final TsInterpreter interpreter) {
							return interpreter.eval(interpreter.getCurrentScopeStack().getConfigurationStack().getSessionScopeDestroyTml().getCode());
						}
					}, 
					
					TsDummyRequest.builder(registries)
							.setFileResourceLoader(fileResourceLoader)
							.setSession(new DummySession(fileResourceLoader, id, registries))
							.build(), 
					
					new DummyResponse());
		} catch (final IOException exception) {
			// An IOException from the handler is wrapped in an unchecked exception, so callers of
			// destroy do not need to declare it.
			throw new IllegalStateException(exception);
		}
	}
	
	public final TsSessionConfiguration getConfiguration() {
		return configuration;
	}
	
	public final TsString getId() {
		return id;
	}
	
	public final SessionScopeStore getScopeStore() {
		return scopeStore;
	}
	
	/**
	 * The base class ignores the interval. The method is not final, so a subclass can override it
	 * to apply a timeout.
	 */
	public void setMaxInactiveIntervalS(final int maxInactiveIntervalS) {
		// Do nothing.
	}
	
	
	
	private final TsSessionConfiguration configuration = new TsSessionConfiguration();
	private final FileResourceLoader fileResourceLoader;
	private final TsString id;
	private final Registries registries;
	private final SessionScopeStore scopeStore = new SessionScopeStore();
}

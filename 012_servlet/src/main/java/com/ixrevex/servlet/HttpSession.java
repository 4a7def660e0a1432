/*
 * Ties a core Session to a container HTTP session. The container's session id becomes the core
 * session id, and the inactivity timeout set through the core API is passed to the container
 * session in seconds.
 */
package com.ixrevex.servlet;

import com.google.common.base.Preconditions;
import com.ixrevex.core.Registries;
import com.ixrevex.core.io.FileResourceLoader;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.server.Session;

final class HttpSession extends Session {
	private final javax.servlet.http.HttpSession delegate;

	HttpSession(final javax.servlet.http.HttpSession delegate, final FileResourceLoader fileResourceLoader, final Registries registries) {
		super(fileResourceLoader, TsString.valueOf(delegate.getId()), registries);
		this.delegate = Preconditions.checkNotNull(delegate);
	}

	@Override
	public void setMaxInactiveIntervalS(int maxInactiveIntervalS) {
		delegate.setMaxInactiveInterval(maxInactiveIntervalS);
	}
};

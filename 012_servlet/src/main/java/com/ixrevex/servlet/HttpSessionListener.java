/*
 * Container session listener that logs each session's creation and destruction. On destruction it
 * tells HttpSessionManager to drop and destroy the matching wrapped session.
 */
package com.ixrevex.servlet;

import javax.servlet.http.HttpSessionEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class HttpSessionListener implements javax.servlet.http.HttpSessionListener {
	public HttpSessionListener() { }

	@Override
	public void sessionCreated(final HttpSessionEvent se) {
		// The identity hash distinguishes separate session objects that report the same id.
		logger.debug(ServletLogMarkers.SERVLET_SESSION, "session created: id={}, ref={}", se.getSession().getId(), System.identityHashCode(se.getSession()));
	}

	@Override
	public void sessionDestroyed(final HttpSessionEvent se) {
		logger.debug(ServletLogMarkers.SERVLET_SESSION, "session destroyed: id={}, ref={}", se.getSession().getId(), System.identityHashCode(se.getSession()));

		HttpSessionManager.getInstance().destroyHttpSession(se.getSession());
	}

	private final Logger logger = LoggerFactory.getLogger(HttpSessionListener.class);
}

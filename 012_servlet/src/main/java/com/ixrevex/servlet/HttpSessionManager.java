/*
 * Process-wide singleton that maps container session ids to HttpSession wrappers, so each
 * container session keeps one wrapper across requests until the listener reports it destroyed.
 * Lookup-or-create and removal both hold the map's lock, so two concurrent requests on a new
 * session receive the same wrapper.
 */
package com.ixrevex.servlet;

import com.ixrevex.core.Registries;
import com.ixrevex.core.io.FileResourceLoader;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class HttpSessionManager {
	public static HttpSessionManager getInstance() {
		return instance;
	}

	private HttpSessionManager() { }

	public void destroyHttpSession(final javax.servlet.http.HttpSession session) {
		synchronized (wrappedSessionsById) {
			final HttpSession wrappedSession = wrappedSessionsById.remove(session.getId());
			// A session destroyed before any request wrapped it has no entry, so this case only
			// logs.
			if (wrappedSession == null) {
				logger.warn("no wrapped session for id={}", session.getId());
				return;
			}
			wrappedSession.destroy();
		}
	}

	public HttpSession getHttpSession(final FileResourceLoader fileResourceLoader, final Registries registries, final javax.servlet.http.HttpSession session) {
		final String sessionId = session.getId();

		synchronized (wrappedSessionsById) {
			HttpSession wrappedSession = wrappedSessionsById.get(sessionId);
			if (wrappedSession != null)
				return wrappedSession;

			wrappedSession = new HttpSession(session, fileResourceLoader, registries);
			wrappedSessionsById.put(sessionId, wrappedSession);
			return wrappedSession;
		}
	}

	private final Map<String, HttpSession> wrappedSessionsById = new HashMap<String, HttpSession>();
	private final Logger logger = LoggerFactory.getLogger(HttpSessionManager.class);

	private final static HttpSessionManager instance = new HttpSessionManager();
}

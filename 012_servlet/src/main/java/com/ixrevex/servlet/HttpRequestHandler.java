/*
 * Adapts one servlet request to the core RequestHandler. It looks up or creates the wrapped
 * session for the container session, wraps the request with the servlet file loader and that
 * session, wraps the response, and then delegates. If the user reference is rejected while the
 * request wrapper is being built, the client gets a 400 response and the core handler is never
 * called.
 */
package com.ixrevex.servlet;

import com.google.common.base.Preconditions;
import com.ixrevex.core.Registries;
import com.ixrevex.core.server.InvalidUserReferenceException;
import com.ixrevex.core.server.RequestHandler;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class HttpRequestHandler {
	private final Registries registries;
	private final RequestHandler requestHandler;
	private final ServletFileResourceLoader fileResourceLoader;

	public HttpRequestHandler(final Registries registries, final ServletContext servletContext) throws IOException {
		this.fileResourceLoader = new ServletFileResourceLoader(servletContext);
		this.requestHandler = new RequestHandler(registries);
		this.registries = Preconditions.checkNotNull(registries);
	}

	public final void handle(final HttpServletRequest httpServletRequest, final javax.servlet.http.HttpServletResponse httpServletResponse) throws IOException {
		final TsHttpServletRequest wrappedHttpServletRequest;
		try {
			wrappedHttpServletRequest = TsHttpServletRequest.create(
					this.fileResourceLoader,
					httpServletRequest,
					HttpSessionManager.getInstance().getHttpSession(fileResourceLoader, registries, httpServletRequest.getSession()));
		} catch (final InvalidUserReferenceException e) {
			logger.warn("invalid user reference: {}", e.getMessage());
			httpServletResponse.sendError(javax.servlet.http.HttpServletResponse.SC_BAD_REQUEST, "Invalid user reference");
			return;
		}
		final HttpServletResponse response = new HttpServletResponse(httpServletResponse);
		requestHandler.handle(wrappedHttpServletRequest, response);
	}

	private final Logger logger = LoggerFactory.getLogger(BundleTrackingServlet.class);
}

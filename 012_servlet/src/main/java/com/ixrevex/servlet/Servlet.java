/*
 * Concrete servlet wired to the registries of the running ServletBundleActivator. init reads the
 * deploymentMode context parameter and builds the HttpRequestHandler. After the base class
 * confirms the core bundles are active, _service passes each request to that handler: concurrently
 * in deployment mode, one at a time otherwise.
 */
package com.ixrevex.servlet;

import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Servlet extends BundleTrackingServlet {
	public Servlet() {
		// Throws NullPointerException if the servlet is constructed while the bundle activator is
		// not started.
		super(ServletBundleActivator.getInstance().getRegistries());
	}

	@Override
	public void init(final ServletConfig config) throws ServletException {
		final String deploymentModeString = config.getServletContext()
				.getInitParameter("deploymentMode");
		boolean deploymentMode = false;
		if (deploymentModeString != null) {
			try {
				// Any value other than "true", ignoring case, means development mode, and so does
				// a missing parameter.
				deploymentMode = Boolean.parseBoolean(deploymentModeString);
			} catch (final IllegalArgumentException e) { }
		}

		this.deploymentMode = deploymentMode;

		try {
			this.httpRequestHandler = new HttpRequestHandler(
					this._getRegistries(),
					config.getServletContext());
		} catch (final IOException e) {
			throw new ServletException(e);
		}
	}

	@Override
	protected void _service(
			final HttpServletRequest httpServletRequest,
			final javax.servlet.http.HttpServletResponse httpServletResponse) throws ServletException, IOException {
		if (deploymentMode) {
			httpRequestHandler.handle(httpServletRequest, httpServletResponse);
		} else if (lock.tryLock()) {
			try {
				httpRequestHandler.handle(httpServletRequest, httpServletResponse);
			} finally {
				lock.unlock();
			}
		} else {
			logger.warn("processing another request in development mode, waiting for it to finish");
			lock.lock();
			try {
				httpRequestHandler.handle(httpServletRequest, httpServletResponse);
			} finally {
				lock.unlock();
			}
		}
	}

	private HttpRequestHandler httpRequestHandler;
	private boolean deploymentMode = false;
	private final Lock lock = new ReentrantLock();
	private final Logger logger = LoggerFactory.getLogger(Servlet.class);
}

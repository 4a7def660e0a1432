/*
 * Serves the configuration web app. The servlet takes its registries from the started bundle
 * activator and builds one request handler when the container calls init. Requests for the app
 * root go to the config.taf page, and all other requests go to that handler.
 */
package com.ixrevex.config_servlet;

import com.ixrevex.servlet.BundleTrackingServlet;
import com.ixrevex.servlet.HttpRequestHandler;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class ConfigServlet extends BundleTrackingServlet {

    public ConfigServlet() {
        // getInstance is called here, so the servlet can be created only after the activator has
        // started; otherwise Guava's null check throws.
        super(ConfigServletBundleActivator.getInstance().getRegistries());
    }

    private HttpRequestHandler httpRequestHandler;

    @Override
    public void init(final ServletConfig config) throws ServletException {
        try {
            httpRequestHandler = new HttpRequestHandler(
                    _getRegistries(),
                    config.getServletContext()
            );
        } catch (final IOException e) {
            throw new ServletException(e);
        }
    }

    @Override
    protected void _service(final HttpServletRequest httpServletRequest, final HttpServletResponse httpServletResponse)
            throws ServletException, IOException {
        // A request for the bare root, with no path info or just a slash, gets a relative redirect
        // to the main page.
        if (httpServletRequest.getPathInfo() == null || httpServletRequest.getPathInfo().equals("/")) {
            httpServletResponse.sendRedirect("config.taf");
        } else {
            httpRequestHandler.handle(httpServletRequest, httpServletResponse);
        }
    }
}

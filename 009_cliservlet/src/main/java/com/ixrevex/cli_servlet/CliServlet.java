/*
 * Accepts POST requests whose body holds one command-line argument per line, parses them with
 * CliParser and hands the result to a CliRunner, which prints straight into the response body. Any
 * other HTTP method gets a 405 reply. The runner is built once per servlet instance from the
 * registries of the started bundle activator.
 */
package com.ixrevex.cli_servlet;

import com.ixrevex.cli_core.CliRunner;
import com.ixrevex.cli_parser.CliArguments;
import com.ixrevex.cli_parser.CliParser;
import com.ixrevex.servlet.BundleTrackingServlet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("WeakerAccess")
public final class CliServlet extends BundleTrackingServlet {
    @SuppressWarnings("WeakerAccess")
    public CliServlet() {
        // The activator must already be started, because getInstance fails its null check
        // otherwise.
        super(CliServletBundleActivator.getInstance().getRegistries());
    }

    @Override
    protected void _service(final HttpServletRequest httpServletRequest, final HttpServletResponse httpServletResponse) throws ServletException, IOException {
        if (!httpServletRequest.getMethod().equalsIgnoreCase("POST")) {
            httpServletResponse.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
            return;
        }

        final List<String> argv = new ArrayList<>();
        try (final BufferedReader argvReader = new BufferedReader(httpServletRequest.getReader())) {
            String arg;
            // Each body line becomes one argument, so the body "a\nb" gives ["a", "b"] and an
            // empty body gives an empty array.
            while ((arg = argvReader.readLine()) != null) {
                argv.add(arg);
            }
        }

        final CliArguments arguments = new CliParser().parse(argv.toArray(new String[argv.size()]));
        try (final OutputStream outputStream = httpServletResponse.getOutputStream()) {
            runner.run(arguments, new PrintStream(outputStream));
        }
    }

    private final Logger logger = LoggerFactory.getLogger(CliServlet.class);
    /**
     * Field initializers run in textual order after the superclass constructor returns, so logger
     * is already set here and _getRegistries() is called only after super(...) has finished.
     */
    private final CliRunner runner = new CliRunner(logger, _getRegistries());
}

/*
 * Waits until the core, sal, stl and taf bundles are all active, then runs a command-line job
 * configured through bundle context properties. Once the tracker in _start reports the last needed
 * bundle, __start reads the properties, fills one shared TsCliRequest.Builder with search args,
 * server name, headers and a session id, and dispatches to a file path or an inline TML string.
 * Both paths set the loader, session and URL on that builder before each build, then either only
 * compile (check mode) or hand the request to __eval, which prints the joined results to standard
 * output.
 */
package com.ixrevex.cli;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMultimap;
import com.ixrevex.core.AbstractBundleActivator;
import com.ixrevex.core.Registries;
import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.compiler.common.CompilableFileResource;
import com.ixrevex.core.compiler.common.CompilerException;
import com.ixrevex.core.compiler.common.TsCompilerNotFoundException;
import com.ixrevex.core.compiler.tml.TmlCompiler;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.io.FileResourceLoader;
import com.ixrevex.core.io.LocalFileResourceLoader;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.net.TsUrl;
import com.ixrevex.core.server.DummyResponse;
import com.ixrevex.core.server.DummySession;
import com.ixrevex.core.server.RequestHandler;
import com.ixrevex.core.server.TsBootstrapConfiguration;
import com.ixrevex.core.server.TsRequestSearchArgs;
import com.ixrevex.core.util.logging.TsImmutableLogMarker;
import com.ixrevex.core.util.logging.TsLogMarker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.util.tracker.BundleTracker;
import org.osgi.util.tracker.BundleTrackerCustomizer;

/**
 * CLI bundle activator.
 */
public final class CliBundleActivator extends AbstractBundleActivator {
  /**
   * Returns as soon as the tracker is open; the real work runs later, from a tracker callback,
   * once every required bundle is active.
   */
  @Override
  protected void _start(
      final TsBootstrapConfiguration bootstrapConfiguration,
      final BundleContext bundleContext
  ) {
    // Holds the symbolic names still awaited; the tracker callbacks share it, so every access is
    // synchronized on it.
    final Set<String> needBundleSymbolicNames = new HashSet<>();
    for (final String suffix : new String[] { "core", "sal", "stl", "taf" }) {
      needBundleSymbolicNames.add("com.ixrevex." + suffix);
    }

    // start only once all required bundles are active
    final BundleTracker<Void> bundleTracker = new BundleTracker<>(bundleContext, Bundle.ACTIVE, new BundleTrackerCustomizer<Void>() {
      @Override
      public Void addingBundle(
          final Bundle bundle,
          final BundleEvent event
      ) {
        final String bundleSymbolicName = bundle.getSymbolicName();
        boolean start = false;

        synchronized (needBundleSymbolicNames) {
          // remove is true only the first time a needed name is seen, so unrelated or repeated
          // bundles never trigger a start. Example: with core, sal and stl active the set is
          // {taf}; adding taf empties it and sets start, and any later callback finds nothing to
          // remove, so __start runs once.
          if (needBundleSymbolicNames.remove(bundleSymbolicName) && needBundleSymbolicNames.isEmpty()) {
            start = true;
          }
        }

        // Called outside the synchronized block, so the lock is not held while the job runs.
        if (start) {
          CliBundleActivator.this.__start(bootstrapConfiguration, bundleContext);
        }

        // Returning null tells the BundleTracker not to track this bundle, so the modified and
        // removed callbacks below are not invoked for it.
        return null;
      }


      @Override
      public void modifiedBundle(
          final Bundle bundle,
          final BundleEvent event,
          final Void object
      ) {
      }


      @Override
      public void removedBundle(
          final Bundle bundle,
          final BundleEvent event,
          final Void object
      ) {
      }
    });

    // Bundles that are already active when the tracker opens are also passed to addingBundle.
    bundleTracker.open();
  }


  /**
   * Recurses into directories; for a regular file it canonicalizes the path, chooses the loader
   * root, sets session and URL on the shared builder, builds a request, then compiles or evaluates
   * it. Errors for one file are logged and return, so siblings in a directory walk still run.
   */
  private void __checkOrEvalFilePath(
      final boolean check,
      File filePath,
      final Registries registries,
      final TsCliRequest.Builder requestBuilder,
      final TsString sessionId,
      final Optional<File> webroot) {
    if (filePath.isDirectory()) {
      final File[] filePaths = filePath.listFiles();

      if (filePaths != null && filePaths.length != 0) {
        for (final File childPath : filePaths) {
          // do not execute files starting with a dot
          if (childPath.getName().charAt(0) != '.' && !childPath.isHidden()) {
            __checkOrEvalFilePath(check, childPath, registries, requestBuilder, sessionId, webroot);
          }
        }
      }
    } else if (filePath.isFile()) {
      // get the canonical file path
      try {
        filePath = filePath.getCanonicalFile();
      } catch (final IOException e) {
        // Processing continues with the path as given when canonicalization fails.
        this._getLogger().error(CliBundleActivator.logMarker, "file path {} could not be canonicalized", filePath);
      }

      // set up the file resource loader (and therefore the webroot)
      try {
        if (webroot.isPresent()) {
          // check that the canonical file path is under the webroot
          File directoryPath = filePath.getParentFile();
          boolean filePathIsUnderWebroot = false;
          final File canonicalWebroot = webroot.get().getCanonicalFile();

          // Walks the file's ancestors looking for the webroot. Example: webroot /srv/www and file
          // /srv/www/a/b.tml yields /srv/www/a then /srv/www, a match; file /srv/x.tml yields
          // /srv, then /, then null, so it is rejected.
          while (directoryPath != null) {
            // File.equals compares the path strings, so the webroot is canonicalized to be spelled
            // the same way as the file's canonical ancestors.
            if (directoryPath.equals(canonicalWebroot)) {
              filePathIsUnderWebroot = true;
              break;
            }

            directoryPath = directoryPath.getParentFile();
          }

          if (!filePathIsUnderWebroot) {
            this._getLogger().error(CliBundleActivator.logMarker, "file path {} is not under the web root {}", filePath, webroot.get());
            return;
          }

          // The loader is rooted at the canonical webroot so the relativize call below compares
          // canonical paths.
          requestBuilder.setFileResourceLoader(new LocalFileResourceLoader(canonicalWebroot));
        } else {
          // the webroot is assumed to be the file's directory
          final File directoryPath = filePath.getParentFile();

          // Without a webroot, each file's own directory becomes the loader root, so files in
          // different subdirectories get different roots.
          if (directoryPath != null) {
            requestBuilder.setFileResourceLoader(new LocalFileResourceLoader(directoryPath));
          } else {
            this._getLogger().warn(CliBundleActivator.logMarker, "file {} has no parent, using current directory as web root", filePath);
            requestBuilder.setFileResourceLoader(new LocalFileResourceLoader(new File(".")));
          }
        }
      } catch (final IOException e) {
        this._getLogger().error(CliBundleActivator.logMarker, "error setting up webroot for file {}", filePath);
        return;
      }

      // set up the session
      requestBuilder.setSession(new CliSession(
          requestBuilder.getFileResourceLoader(),
          sessionId,
          registries));

      // set up the URL path
      final Path relativeFilePath = requestBuilder.getFileResourceLoader().getRootDirectoryPath().toPath().relativize(filePath.toPath());
      requestBuilder.setUrl(new TsUrl(
          "http://" + requestBuilder.getServerName().asString() + ":" + requestBuilder.getServerPort().asBigDecimal().toPlainString() + "/" + relativeFilePath.toString().replace(File.separatorChar, '/')));

      // build the request object
      requestBuilder.setFullHeaderFromFields();
      // The full header is derived from the builder's fields just before building, so it reflects
      // the URL and session set above.
      final TsCliRequest request = requestBuilder.build();

      // Check mode only compiles, choosing the compiler by file extension; compile and load errors
      // are logged rather than thrown.
      if (check) {
        // get the file extension
        final String fileExtension = FilenameUtils.getExtension(filePath.toString());

        // get the compiler
        final com.ixrevex.core.compiler.common.Compiler<Compilable, ?, ?> compiler;
        try {
          compiler = (com.ixrevex.core.compiler.common.Compiler<Compilable, ?, ?>) registries.getCompilerRegistry().getCompiler(fileExtension);
        } catch (final TsCompilerNotFoundException e) {
          // Files whose extension has no registered compiler are skipped at info level instead of
          // counted as errors.
          this._getLogger().info(CliBundleActivator.logMarker, "no compiler found for {}, ignoring", filePath);
          return;
        }

        // compile without evaluating
        try {
          compiler.compile(this._getLogger(), new CompilableFileResource(
              request.getFileResourceLoader().loadFileResource(
                  new FileResourceLoader.LoadFileResourceOptions(new TsInterpreter(registries)).setPath(filePath))));
        } catch (final FileNotFoundException e) {
          this._getLogger().error(CliBundleActivator.logMarker, "error loading file {}: {}", filePath, ExceptionUtils.getRootCauseMessage(e));
        } catch (final CompilerException e) {
          this._getLogger().error(CliBundleActivator.logMarker, "error compiling file {}: {}", filePath, ExceptionUtils.getRootCauseMessage(e));
        }
      } else {
        // No precompiled code is passed, so the request handler locates and runs the file through
        // the request itself.
        this.__eval(registries, request, filePath.toString(), Optional.absent());
      }
    } else {
      // Reached when the path is neither a directory nor a regular file, for example when it does
      // not exist.
      throw new UnsupportedOperationException();
    }
  }


  /**
   * Compiles the string first, so a syntax error is reported and stops the run before any request
   * is built; in check mode nothing more is done after a successful compile.
   */
  private void __checkOrEvalTmlString(
      final boolean check,
      final String tml,
      final Registries registries,
      final TsCliRequest.Builder requestBuilder,
      final TsString sessionId,
      final Optional<File> webroot) {
    // compile the TML
    final TsObject code;
    try {
      code = new TmlCompiler(registries).compile(this._getLogger(), tml);
    } catch (final CompilerException e) {
      this._getLogger().error(CliBundleActivator.logMarker, "error compiling TML: {}", ExceptionUtils.getRootCauseMessage(e));
      return;
    }

    if (check) {
      return;
    }

    // set up the file resource loader
    try {
      if (webroot.isPresent()) {
        // Unlike the file path case, the webroot is used as given, and the current directory is
        // the fallback root.
        requestBuilder.setFileResourceLoader(new LocalFileResourceLoader(webroot.get()));
      } else {
        requestBuilder.setFileResourceLoader(new LocalFileResourceLoader(new File(".")));
      }
    } catch (final IOException e) {
      this._getLogger().error(CliBundleActivator.logMarker, "error setting up webroot: ", e);
      return;
    }

    // set up the session
    requestBuilder.setSession(new CliSession(
        requestBuilder.getFileResourceLoader(),
        sessionId,
        registries));

    // set up the URL
    requestBuilder.setUrl(new TsUrl("http://" + requestBuilder.getServerName().asString() + ":" + requestBuilder.getServerPort().asBigDecimal().toPlainString()));

    // build the request object
    requestBuilder.setFullHeaderFromFields();
    // The URL set above has no path component, since the code does not come from a file.
    final TsCliRequest request = requestBuilder.build();

    // The compiled code is passed along, and "<string>" stands in for a file name in error
    // messages.
    this.__eval(registries, request, "<string>", Optional.of(code));
  }


  /**
   * Uses a fresh response and request handler on every call. On failure it logs and returns before
   * the session is destroyed or any output is printed.
   */
  private void __eval(
      final Registries registries,
      final TsCliRequest request,
      final String sourceDescription,
      final Optional<TsObject> code
  ) {
    final DummyResponse response = new DummyResponse();
    final RequestHandler requestHandler = new RequestHandler(registries);

    try {
      if (code.isPresent()) {
        requestHandler.handle(code.get(), request, response);
      } else {
        requestHandler.handle(request, response);
      }
    } catch (IOException | RuntimeException e) {
      // With info logging on, the whole exception is logged at info level; otherwise only its root
      // cause message is logged at error level.
      if (this._getLogger().isInfoEnabled()) {
        this._getLogger().info(CliBundleActivator.logMarker, "error executing TML {}: {}", sourceDescription, e);
      } else {
        this._getLogger().error(CliBundleActivator.logMarker, "error executing TML {}: {}", sourceDescription, ExceptionUtils.getRootCauseMessage(e));
      }

      return;
    }

    // destroy our session
    request.getSession().destroy();

    // All collected response results are joined into one string and printed after the session has
    // been destroyed.
    System.out.println(TsString.valueOf(response.getResults().join()).asString());
  }


  /**
   * Reads every setting from bundle context properties; an absent property leaves the builder's
   * default in place.
   */
  private void __start(
      final TsBootstrapConfiguration bootstrapConfiguration,
      final BundleContext bundleContext
  ) {
    // echo the home directory
    this._getLogger().info(CliBundleActivator.logMarker, "home directory path: " + bootstrapConfiguration.getHomeDirectoryPath());

    // create the registries object
    final Registries registries = new Registries(bootstrapConfiguration, bundleContext);

    final String checkString = bundleContext.getProperty("ixrevex.cli.arguments.check");
    // Only the exact string "true" enables check mode; absent or any other value means evaluate.
    final boolean check = checkString != null && checkString.equals("true");

    // get the file path and/or TML string to evaluate
    final String filePath = bundleContext.getProperty("ixrevex.cli.arguments.filePath");
    final String tml = bundleContext.getProperty("ixrevex.cli.arguments.tml");

    // set up a request builder with default values, which we'll use for evaluating each file/TML string
    final TsCliRequest.Builder requestBuilder = TsCliRequest.builder();

    // set up search arguments
    final String args = bundleContext.getProperty("ixrevex.cli.arguments.args");
    if (args != null) {
      requestBuilder.setSearchArgs(Optional.of(TsRequestSearchArgs.parse(TsString.valueOf(args))));
    }

    // set up server name
    final String domain = bundleContext.getProperty("ixrevex.cli.arguments.domain");
    if (domain != null) {
      requestBuilder.setServerName(TsString.valueOf(domain));
    }

    // set up headers
    final String headersString = bundleContext.getProperty("ixrevex.cli.arguments.headers");
    if (headersString != null) {
      // parse the headers string at CRLFs first
      final ImmutableMultimap.Builder<TsString, TsString> headersBuilder = ImmutableMultimap.builder();
      // Header lines are split at CRLF, and an empty line ends parsing. Example: "A: 1\r\n\r\nB:
      // 2" yields only header A.
      for (final String line : headersString.split("\\r\\n")) {
        if (line.isEmpty()) {
          break;
        }

        // The limit of 2 keeps colons inside the value: "Host: x:8080" gives name Host and value
        // x:8080.
        final String[] field = line.split(":", 2);
        if (field.length != 2) {
          this._getLogger().warn(CliBundleActivator.logMarker, "ill-formed header field: '{}'", line);
        } else {
          final String fieldName = field[0].trim();
          final String fieldValue = field[1].trim();
          // Fields whose name or value is empty after trimming are dropped with a warning instead
          // of failing the run.
          if (fieldName.isEmpty() || fieldValue.isEmpty()) {
            this._getLogger().warn(CliBundleActivator.logMarker, "ill-formed header field: '{}'", line);
          } else {
            headersBuilder.put(TsString.valueOf(fieldName), TsString.valueOf(fieldValue));
          }
        }
      }

      // The multimap keeps repeated header names as separate entries.
      requestBuilder.setHeaders(headersBuilder.build());
    }

    // get the session id
    final TsString sessionId;
    final String sessionIdString = bundleContext.getProperty("ixrevex.cli.arguments.sessionId");
    if (sessionIdString != null) {
      sessionId = TsString.valueOf(sessionIdString);
    } else {
      // Without a given session id, a new one is generated for this run.
      sessionId = DummySession.newId();
    }

    // get the webroot if one was provided
    Optional<File> webroot = Optional.absent();
    final String webrootString = bundleContext.getProperty("ixrevex.cli.arguments.webroot");
    if (webrootString != null) {
      webroot = Optional.of(new File(webrootString));

      // A webroot that is not an existing directory is discarded, so files fall back to their own
      // directory as root.
      if (webroot.get().isDirectory()) {
        this._getLogger().info(CliBundleActivator.logMarker, "using webroot {}", webroot.get());
      } else {
        this._getLogger().warn(CliBundleActivator.logMarker, "webroot {} is not a directory", webroot.get());
        webroot = Optional.absent();
      }
    }

    // check or evaluate the file path or TML string
    if (filePath != null) {
      // When both a file path and a TML string are given, the file path wins and the string is
      // ignored.
      this.__checkOrEvalFilePath(check, new File(filePath), registries, requestBuilder, sessionId, webroot);
    } else if (tml != null) {
      this.__checkOrEvalTmlString(check, tml, registries, requestBuilder, sessionId, webroot);
    } else {
      // Fails when neither a file path nor a TML string was supplied.
      throw new UnsupportedOperationException("must specify a file or string to execute");
    }
  }


  /**
   * The logging marker.
   */
  private static final TsLogMarker logMarker;
  static {
    // All log calls in this activator share this marker.
    logMarker = new TsImmutableLogMarker("ixrevex-cli", "CLI");
  }
}

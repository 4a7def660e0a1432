/*
 * Builds a simulated web request from command-line arguments and runs or compiles IxreVex code
 * with it. `run` fills a `TsCliRequest.Builder` with search args, server name, headers, a session
 * id and an optional webroot, then passes it to the file-path branch or the TML-string branch. The
 * file branch walks directories recursively and, for each regular file, sets the resource loader,
 * session and URL on the same shared builder before building a request. In check mode code is only
 * compiled. Otherwise `__eval` hands the request to a `RequestHandler` whose response prints the
 * results, then destroys the session.
 */
package com.ixrevex.cli_core;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMultimap;
import com.ixrevex.cli_parser.CliArguments;
import com.ixrevex.core.Registries;
import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.compiler.common.CompilableFileResource;
import com.ixrevex.core.compiler.common.CompilerException;
import com.ixrevex.core.compiler.common.TsCompilerNotFoundException;
import com.ixrevex.core.compiler.tml.TmlCompiler;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.io.FileResourceLoader;
import com.ixrevex.core.io.LocalFileResourceLoader;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.net.TsUrl;
import com.ixrevex.core.server.DummyResponse;
import com.ixrevex.core.server.DummySession;
import com.ixrevex.core.server.RequestHandler;
import com.ixrevex.core.server.TsRequestSearchArgs;
import com.ixrevex.core.util.logging.TsImmutableLogMarker;
import com.ixrevex.core.util.logging.TsLogMarker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Path;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;

/**
 * Runs one IxreVex file, directory tree or TML string from the command line as though it were a
 * single web request, printing results to the given stream.
 */
public final class CliRunner {
	
	/**
	 * Shared marker attached to every log call in this class, so CLI messages can be filtered by
	 * component.
	 */
	private static final TsLogMarker logMarker = new TsImmutableLogMarker("ixrevex-cli_core",
			"CLI");
	
	private final Logger logger;
	
	private final Registries registries;
	
	/**
	 * Both collaborators are required; `checkNotNull` throws `NullPointerException` at
	 * construction rather than on first use.
	 */
	public CliRunner(final Logger logger,
			final Registries registries) {
		
		this.logger = Preconditions.checkNotNull(logger);
		this.registries = Preconditions.checkNotNull(registries);
	}
	
	public void run(final CliArguments arguments,
			final PrintStream outputStream) {
		
		logger.debug(logMarker, "home directory path: "
				+ registries.getBootstrapConfiguration().getHomeDirectoryPath());
		
		final TsCliRequest.Builder requestBuilder = TsCliRequest.builder();
		
		// Positional args become one query string, e.g. `["a=1","b=2"]` joins to `"a=1&b=2"`
		// before parsing.
		if (!arguments.args.isEmpty()) {
			requestBuilder.setSearchArgs(
					Optional.of(TsRequestSearchArgs.parse(TsString.valueOf(StringUtils.join(arguments.args, "&")))));
		}
		
		if (arguments.domain != null) {
			requestBuilder.setServerName(TsString.valueOf(arguments.domain));
		}
		
		if (!arguments.headers.isEmpty()) {
			final ImmutableMultimap.Builder<TsString, TsString> headersBuilder = ImmutableMultimap.builder();
			for (final String line : arguments.headers) {
				if (line.isEmpty()) {
					// An empty line ends the header list, so any header lines after it are
					// ignored.
					break;
				}
				
				// The split limit of 2 splits only at the first colon, so `"Host: a:8080"` gives
				// name `"Host"` and value `"a:8080"`.
				final String[] field = line.split(":", 2);
				if (field.length != 2) {
					logger.warn(logMarker, "ill-formed header field: '{}'", line);
					continue;
				}
				
				final String fieldName = field[0].trim();
				final String fieldValue = field[1].trim();
				
				if (fieldName.isEmpty() || fieldValue.isEmpty()) {
					logger.warn(logMarker, "ill-formed header field: '{}'", line);
					continue;
				}
				
				headersBuilder.put(TsString.valueOf(fieldName), TsString.valueOf(fieldValue));
			}
			requestBuilder.setHeaders(headersBuilder.build());
		}
		
		final TsString sessionId;
		if (arguments.sessionId != null) {
			sessionId = TsString.valueOf(arguments.sessionId);
		} else {
			// Without a given id a fresh dummy session id is generated, so each run starts with a
			// new session.
			sessionId = DummySession.newId();
		}
		
		Optional<File> webroot = Optional.absent();
		if (arguments.webroot != null) {
			webroot = Optional.of(new File(arguments.webroot));
			// A webroot that is not an existing directory is dropped with a warning, and the
			// file's own parent directory is used instead.
			if (!webroot.get().isDirectory()) {
				logger.warn(logMarker, "webroot {} is not a directory", webroot.get());
				webroot = Optional.absent();
			} else {
				logger.debug(logMarker, "using webroot {}", webroot.get());
			}
		}
		
		if (arguments.filePath != null) {
			__checkOrEvalFilePath(arguments.check,
					new File(arguments.filePath),
					outputStream,
					requestBuilder,
					sessionId,
					webroot);
		} else if (!arguments.tml.isEmpty()) {
			__checkOrEvalTmlString(arguments.check,
					outputStream,
					registries,
					requestBuilder,
					sessionId,
					arguments.tml.get(0),
					webroot);
		} else {
			throw new UnsupportedOperationException("must specify a file or string to execute");
		}
	}
	
	private void __checkOrEvalFilePath(final boolean check,
			File filePath,
			final PrintStream outputStream,
			final TsCliRequest.Builder requestBuilder,
			final TsString sessionId,
			final Optional<File> webroot) {
		
		// Directories are walked depth-first; every regular file found is checked or evaluated
		// with the same builder, so later files overwrite the loader, session and URL set for
		// earlier ones.
		if (filePath.isDirectory()) {
			final File[] filePaths = filePath.listFiles();
			if (filePaths == null || filePaths.length == 0) {
				return;
			}
			for (final File childPath : filePaths) {
				// Entries whose name starts with a dot, or that the platform reports as hidden,
				// are skipped along with their whole subtree.
				if (childPath.getName().charAt(0) == '.' || childPath.isHidden()) {
					continue;
				}
				__checkOrEvalFilePath(check,
						childPath,
						outputStream,
						requestBuilder,
						sessionId,
						webroot);
			}
		} else if (filePath.isFile()) {
			try {
				// Canonicalizing makes the parent walk below comparable with the canonical
				// webroot; on failure the path is used as given.
				filePath = filePath.getCanonicalFile();
			} catch (IOException e) {
				logger.error(logMarker,
						"file path {} could not be canonicalized",
						filePath);
			}
			
			try {
				if (webroot.isPresent()) {
					final File canonicalWebroot = webroot.get().getCanonicalFile();
					File directoryPath = filePath.getParentFile();
					
					boolean filePathIsUnderWebroot = false;
					// Walks up from the file's parent until it matches the webroot or runs out of
					// parents. For example, `/srv/www/app/x.tml` under `/srv/www` matches on the
					// second step, while `/srv/other/x.tml` reaches null and is rejected.
					for (; directoryPath != null; directoryPath = directoryPath.getParentFile()) {
						if (directoryPath.equals(canonicalWebroot)) {
							filePathIsUnderWebroot = true;
							break;
						}
					}
					
					if (!filePathIsUnderWebroot) {
						logger.error(logMarker,
								"file path {} is not under the web root {}",
								filePath,
								webroot.get());
						return;
					}
					
					requestBuilder.setFileResourceLoader(new LocalFileResourceLoader(canonicalWebroot));
				} else {
					final File directoryPath = filePath.getParentFile();
					if (directoryPath != null) {
						requestBuilder.setFileResourceLoader(new LocalFileResourceLoader(directoryPath));
					} else {
						logger.warn(logMarker,
								"file {} has no parent, using current directory as web root");
						requestBuilder.setFileResourceLoader(new LocalFileResourceLoader(new File(".")));
					}
				}
			} catch (IOException e) {
				logger.error(logMarker,
						"error setting up webroot for file {}",
						filePath);
				return;
			}
			
			// The session is bound to the loader chosen above, so it must be created after the
			// loader is set.
			requestBuilder.setSession(new CliSession(requestBuilder.getFileResourceLoader(),
					sessionId,
					registries));
			
			// Gives the file's path relative to the loader root, e.g. root `/srv/www` and file
			// `/srv/www/app/index.tml` give `app/index.tml`.
			final Path relativeFilePath = requestBuilder.getFileResourceLoader()
					.getRootDirectoryPath()
					.toPath()
					.relativize(filePath.toPath());
			
			// `toPlainString` prints the port without exponent notation. Separators are turned
			// into `/` so Windows paths still form a valid URL path.
			requestBuilder.setUrl(new TsUrl("http://" + requestBuilder.getServerName().asString()
					+ ":" + requestBuilder.getServerPort().asBigDecimal().toPlainString()
					+ "/" + relativeFilePath.toString().replace(File.separatorChar, '/')));
			
			// Header fields must be final before the full header is derived, which is why this
			// comes after the URL is set.
			requestBuilder.setFullHeaderFromFields();
			final TsCliRequest request = requestBuilder.build();
			
			if (check) {
				// The compiler is picked by file extension, so a file with no registered extension
				// is skipped with a warning rather than failing the run.
				final String fileExtension = FilenameUtils.getExtension(filePath.toString());
				
				final com.ixrevex.core.compiler.common.Compiler<Compilable, ?, ?> compiler;
				try {
					compiler = (com.ixrevex.core.compiler.common.Compiler<Compilable, ?, ?>) registries.getCompilerRegistry()
							.getCompiler(fileExtension);
				} catch (final TsCompilerNotFoundException e) {
					logger.warn(logMarker,
							"no compiler found for {}, ignoring",
							filePath);
					return;
				}
				
				try {
					// Compiles the file loaded through the request's loader only to report errors;
					// the compiled result is discarded.
					compiler.compile(logger, new CompilableFileResource(
							request.getFileResourceLoader().loadFileResource(
									new FileResourceLoader.LoadFileResourceOptions(
											new TsInterpreter(registries))
											.setPath(filePath))));
				} catch (final FileNotFoundException e) {
					logger.error(logMarker,
							"error loading file {}: {}",
							filePath,
							ExceptionUtils.getRootCauseMessage(e));
				} catch (final CompilerException e) {
					logger.error(logMarker,
							"error compiling file {}: {}",
							filePath,
							ExceptionUtils.getRootCauseMessage(e));
				}
			} else {
				__eval(outputStream, registries, request, filePath.toString(), Optional.absent());
			}
		} else {
			throw new UnsupportedOperationException();
		}
		
	}
	
	private void __checkOrEvalTmlString(final boolean check,
			final PrintStream outputStream,
			final Registries registries,
			final TsCliRequest.Builder requestBuilder,
			final TsString sessionId,
			final String tml,
			final Optional<File> webroot) {
		
		final TsObject code;
		try {
			// The string is compiled before the check flag is read, so check mode still reports
			// syntax errors and only skips execution.
			code = new TmlCompiler(registries).compile(logger, tml);
		} catch (CompilerException e) {
			logger.error(logMarker,
					"error compiling TML: {}",
					ExceptionUtils.getRootCauseMessage(e));
			return;
		}
		
		if (check) {
			return;
		}
		
		try {
			if (webroot.isPresent()) {
				// `LocalFileResourceLoader` construction can throw `IOException`, hence the
				// surrounding catch.
				requestBuilder.setFileResourceLoader(new LocalFileResourceLoader(webroot.get()));
			} else {
				requestBuilder.setFileResourceLoader(new LocalFileResourceLoader(new File(".")));
			}
		} catch (IOException e) {
			logger.error(logMarker, "error setting up webroot: ", e);
			return;
		}
		
		requestBuilder.setSession(new CliSession(requestBuilder.getFileResourceLoader(),
				sessionId,
				registries));
		
		// The URL has no path because the code comes from the string, not from a file under the
		// webroot.
		requestBuilder.setUrl(new TsUrl("http://" + requestBuilder.getServerName().asString()
				+ ":" + requestBuilder.getServerPort().asBigDecimal().toPlainString()));
		requestBuilder.setFullHeaderFromFields();
		
		// Only the first TML string from the arguments is used; the precompiled code is passed in
		// so the handler does not load it from the URL.
		__eval(outputStream,
				registries,
				requestBuilder.build(),
				"<string>",
				Optional.of(code));
	}
	
	private void __eval(final PrintStream outputStream,
			final Registries registries,
			final TsCliRequest request,
			final String sourceDescription,
			final Optional<TsObject> code) {
		
		// Each `write` prints the joined results as one line, so output goes straight to the
		// stream instead of to a network response.
		final DummyResponse response = new DummyResponse() {
			@Override
			public void write(final TsResults results) throws IOException {
				outputStream.println(TsString.valueOf(results.join()).asString());
			}
		};
		
		final RequestHandler requestHandler = new RequestHandler(registries);
		
		try {
			if (code.isPresent()) {
				// With precompiled code the handler runs that object; otherwise it resolves the
				// code from the request URL through the loader.
				requestHandler.handle(code.get(), request, response);
			} else {
				requestHandler.handle(request, response);
			}
		} catch (final IOException | RuntimeException e) {
			// At info level the whole exception is logged; otherwise only the root-cause message
			// is logged, at error level.
			if (logger.isInfoEnabled()) {
				logger.info(logMarker,
						"error executing TML {}: {}",
						sourceDescription,
						e);
			} else {
				logger.error(logMarker,
						"error executing TML {}: {}",
						sourceDescription,
						ExceptionUtils.getRootCauseMessage(e));
			}
			// The failure and its stack trace are also written to the output stream inside `pre`
			// tags, so callers reading the output see the error.
			outputStream.println(String.format("<pre>Error executing TML:"));
			e.printStackTrace(outputStream);
			outputStream.println("</pre>");
		}
		
		// Reached after success or after a caught failure, so the session is destroyed once per
		// evaluated request.
		request.getSession().destroy();
	}
}

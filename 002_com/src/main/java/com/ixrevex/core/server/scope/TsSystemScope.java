/*
 * Defines the server scope named system. Each instance starts with an empty TsSystemConfiguration
 * but is backed by the system scope store from the registries' shared store manager, and that
 * store also supplies the file resource cache. On initialization the scope finds a directory of
 * TML files, either from the bootstrap configuration or under the home directory. It then loads
 * each regular file there as compiled TML with the current TML charset and evaluates its code with
 * the interpreter.
 */
package com.ixrevex.core.server.scope;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.Registries;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.io.FileResourceCache;
import com.ixrevex.core.io.FileResourceLoader;
import com.ixrevex.core.io.TsCharset;
import com.ixrevex.core.io.TsFileResource;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.CompiledTmlFileResourceFactory;
import com.ixrevex.core.lang.tml.TsCompiledTmlFileResource;
import com.ixrevex.core.server.Response;
import com.ixrevex.core.server.TsRequest;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import java.io.File;
import java.io.FileNotFoundException;

import org.slf4j.Logger;

public abstract
class TsSystemScope
	extends TsSharedServerScope
{
	public
	TsSystemScope(
		final Registries registries,
		final TsRequest request,
		final Response response
	) {
		// The configuration is a new object for each scope instance, while the store comes from
		// the shared store manager; the casts in getConfiguration and getStore below rely on these
		// argument types.
		super(ALIASES, new TsSystemConfiguration(), "system", registries, request, response,
		    registries.getSharedServerScopeStoreManager().getSystemScopeStore());
	}


	@Override
	public
	Optional<TsSystemConfiguration>
	getConfiguration()
	{
		return (Optional<TsSystemConfiguration>)(super.getConfiguration());
	}


	@Override
	public
	SystemScopeStore
	getStore()
	{
		return (SystemScopeStore)(super.getStore());
	}


	@Override
	protected
	void
	_evalInitializeTml(
		final TsInterpreter interpreter
	) {
		final Logger logger = interpreter.getCurrentLogger();

		// Falls back to <home>/scopes/init/system when no directory is configured
		File tmlDirectoryPath = interpreter.getRegistries()
		    .getBootstrapConfiguration()
		    .getSystemScopeInitializeTmlDirectoryPath()
		    .isPresent() ?
								interpreter.getRegistries()
								    .getBootstrapConfiguration()
								    .getSystemScopeInitializeTmlDirectoryPath()
								    .get() :
								new File(new File(new File(interpreter.getRegistries()
								        .getBootstrapConfiguration()
								        .getHomeDirectoryPath(), "scopes"), "init"), "system");

		// isDirectory is false both for a missing path and for a plain file, and both cases end
		// initialization quietly at debug level.
		if (!tmlDirectoryPath.isDirectory()) {
			logger.debug(CoreLogMarkers.SCOPE, "{} is not a directory, ignoring", tmlDirectoryPath);

			return;
		}

		final File[] tmlFilePaths = tmlDirectoryPath.listFiles();

		// listFiles returns null when the directory cannot be read, and that is logged as an error
		// instead of being treated as empty.
		if (tmlFilePaths == null) {
			logger.error(CoreLogMarkers.SCOPE, "unable to list {}", tmlDirectoryPath);

			return;
		}

		else if (tmlFilePaths.length == 0) {
			logger.debug(CoreLogMarkers.SCOPE, "{} is empty", tmlDirectoryPath);

			return;
		}

		// The charset is read once from the current configuration stack and serves as the default
		// for every file.
		final TsCharset tmlCharset = interpreter.getCurrentScopeStack()
		    .getConfigurationStack()
		    .getTmlCharset();

		// Files are evaluated in the order listFiles returns them, and File defines no such order;
		// subdirectories are skipped, not searched.
		for (final File tmlFilePath: tmlFilePaths) {
			if (tmlFilePath.isFile()) {
				TsFileResource fileResource = null;

				try {
					fileResource =
					    getFileResourceLoader().loadFileResource(new FileResourceLoader.LoadFileResourceOptions(interpreter).setDefaultCharset(tmlCharset)
					        .setFactory(CompiledTmlFileResourceFactory.getInstance())
					        .setPath(tmlFilePath.getAbsoluteFile()));
				} catch (final FileNotFoundException e) {
					// A file that cannot be found, for example one removed after listing, is
					// skipped so the remaining files still run; other exceptions from loading or
					// evaluation are not caught here.
					logger.warn(CoreLogMarkers.SCOPE, "file '{}' not loaded, ignoring", tmlFilePath);

					continue;
				}

				// The compiled TML factory passed above is what makes the underlying resource a
				// TsCompiledTmlFileResource for this cast.
				final TsCompiledTmlFileResource compiledTmlFileResource =
				    (TsCompiledTmlFileResource)(fileResource.getUnderlyingFileResource());

				interpreter.eval(compiledTmlFileResource.getCode());
			}
		}
	}


	@Override
	protected
	Optional<FileResourceCache>
	_getNearestFileResourceCache(
		final TsInterpreter interpreter
	) {
		// The nearest cache is always the one held by the system scope store and is never absent.
		return Optional.of(getStore().getFileResourceCache());
	}

	public static final
	TsString
	CANONICAL_ALIAS =
	    TsString.valueOf("system");

	/**
	 * Passed to the superclass constructor as the names this scope is known by, with
	 * CANONICAL_ALIAS first.
	 */
	public static final
	ImmutableSet<TsString>
	ALIASES =
	    ImmutableSet.of(CANONICAL_ALIAS, TsString.EMPTY, TsString.valueOf("s"));
}

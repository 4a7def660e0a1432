/*
 * Session type for command-line runs; it passes its resource loader, id and registries unchanged
 * to Session.
 */
package com.ixrevex.cli_core;

import com.ixrevex.core.Registries;
import com.ixrevex.core.io.FileResourceLoader;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.server.Session;

final class CliSession extends Session {

	CliSession(final FileResourceLoader fileResourceLoader,
			final TsString id,
			final Registries registries) {
		
		super(fileResourceLoader, id, registries);
	}
}

package com.ixrevex.cli;

import com.ixrevex.core.Registries;
import com.ixrevex.core.io.FileResourceLoader;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.server.Session;

/**
 * CLI session.
 */
final class CliSession extends Session {
  /**
   * Initialization constructor.
   *
   * @param fileResourceLoader the file resource loader to use
   * @param id the session ID
   * @param registries the registries object
   */
  CliSession(
      final FileResourceLoader fileResourceLoader,
      final TsString id,
      final Registries registries
  ) {
    // All state is held by Session; this subclass only gives the CLI its own session type.
    super(
        fileResourceLoader,
        id,
        registries);
  }
}

package com.ixrevex.core.server;

import com.ixrevex.core.Registries;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.io.FileResourceLoader;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

import java.io.IOException;

/**
 * @see RequestHandler
 */
public final class DummyRequestHandler extends RequestHandler {

  public DummyRequestHandler(final Registries registries) {
    super(registries);
  }

  /**
   * Runs the code with a default dummy request.
   */
  public TsResults service(final TsObject code) {
    // Builds a fresh dummy request from this handler's registries for each call.
    return this.service(code, TsDummyRequest.builder(this._getRegistries()).build());
  }

  /**
   * Runs the code with a dummy request using the given file resource loader.
   */
  public TsResults service(final TsObject code, final FileResourceLoader fileResourceLoader) {
    return this.service(code, TsDummyRequest.builder(this._getRegistries()).setFileResourceLoader(fileResourceLoader).build());
  }

  /**
   * Runs the code with the given request and returns its results.
   */
  public TsResults service(final TsObject code, final TsRequest request) {
    final DummyResponse response = new DummyResponse();
    try {
      super.handle(code, request, response);
    } catch (IOException e) {
      // A checked I/O failure is rethrown unchecked so callers need not handle IOException.
      throw new IllegalStateException(e);
    }
    // A reason phrase containing "Error" counts as a failed run and throws with the results text.
    if (response.getReasonPhrase().contains("Error"))
      throw new RuntimeException("error response: " + TsString.valueOf(response.getResults().join()).asString());
    return response.getResults();
  }

}

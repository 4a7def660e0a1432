/*
 * Implements the error and write paths of Response on top of two abstract _write overloads, one
 * for text and one for bytes. sendError sets the status code from the exception first and then
 * writes the exception's own results if it has any. If it has none, or if writing them throws a
 * TsException, it logs the error and writes the exception's string form instead. write joins all
 * results into one object and picks the byte or string overload by that object's runtime type.
 */
package com.ixrevex.core.server;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import java.io.IOException;

/**
 * 
 * @see Response
 */
public abstract class AbstractResponse implements Response {

  /**
   * @see Response
   */
  @Override
  public final void sendError(final TsException error) throws IOException, TsException {
    this.setStatusCode(error.getHttpStatusCode());
    if (error.getResults().isPresent()) {
      try {
	this.write(error.getResults().get());
	// Returning here skips the logging and plain-text fallback below.
	return;
      } catch (final TsException e) {
        // A failed write of the attached results falls through to the fallback rather than
        // propagating.
        TsInterpreter.getCurrentLoggerStatic().error(CoreLogMarkers.SERVER, "error writing error results: ", error);
      }
    }
    TsInterpreter.getCurrentLoggerStatic().error(CoreLogMarkers.SERVER, "sending uncaught exception with no results: ", error);
    // An IOException or TsException thrown by this last write is passed to the caller.
    this.write(TsResults.of(TsString.valueOf(error.toString())));
    return;
  }

  /**
   * Joins the results and writes them as bytes or as a string.
   */
  @Override
  public final void write(final TsResults results) throws IOException, TsException {
    final TsObject resultsJoined = results.join();
    // A joined TsByteBuffer goes out as raw bytes, and any other object is converted to a
    // TsString.
    if (resultsJoined instanceof TsByteBuffer) {
      this._write((TsByteBuffer) resultsJoined);
    } else {
      this._write(TsString.valueOf(resultsJoined));
    }
  }

  /**
   * Writes string results.
   */
  protected abstract void _write(final TsString results) throws IOException;

  /**
   * Writes byte results.
   */
  protected abstract void _write(final TsByteBuffer results) throws IOException;

}

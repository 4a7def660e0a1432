package com.ixrevex.core.server;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsException;

import java.io.IOException;
import java.util.Collection;

/**
 * An interface for classes that send a response to requests.
 */
public interface Response {

  /**
   * Adds a header to the response.
   *
   * @param name The name of the response header to add
   *
   * @param value The value of the response header to add
   */
  void addHeader(final String name, final String value);

  /**
   * Gets the first instance of the given response header, if any.
   *
   * @param name The name of the response header to return
   *
   * @return The first instance of the given response header, if any, otherwise
   *         {@link com.google.common.base.Optional#absent()}
   */
  Optional<String> getHeader(final String name);

  /**
   * Gets a {@link java.util.Collection} of headers by name.
   *
   * @param name The name of the headers to return
   *
   * @return The {@link java.util.Collection} of headers by name.
   */
  Collection<String> getHeaders(final String name);

  /**
   * Gets the reason phrase for this response.
   *
   * @return The reason phrase
   */
  String getReasonPhrase();

  /**
   * Gets the status code for this response.
   *
   * @return The status code
   */
  int getStatusCode();

  /**
   * Sends an error.
   *
   * @param error The error detected
   * 
   * @throws IOException If an I/O error occurs
   */
  void sendError(TsException error) throws IOException;

  /**
   * Sets the given header to the value specified.  All other values are removed.
   *
   * @param name The name of the header to set
   *
   * @param value The value of the header to set
   */
  void setHeader(final String name, final String value);

  /**
   * Sets the reason phrase for this response.
   *
   * @param reasonPhrase The reason phrase
   */
  void setReasonPhrase(final String reasonPhrase);

  /**
   * Sets the status code for this response.
   *
   * @param statusCode The status code
   */
  void setStatusCode(final int statusCode);

  /**
   * Writes the results to this response.
   *
   * @param results The results to write
   */
  void write(TsResults results) throws IOException;

}

/*
 * A Response that keeps its headers, status code, reason phrase and last written results in fields
 * so callers can inspect them, and sends nothing over a network. Headers live in an
 * ArrayListMultimap, so one name can hold several values in insertion order. sendError rethrows
 * the exception instead of recording it, so errors reach the caller as thrown exceptions. write
 * replaces the stored results, so only the last write remains.
 */
package com.ixrevex.core.server;

import com.google.common.base.Optional;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Collection;

/**
 * A {@link Response} that keeps its headers and results in memory.
 */
public class DummyResponse implements Response {

  /** 
   * @see Response
   */
  @Override
  public final void addHeader(final String name, final String value) {
    // Appends, keeping any earlier values under the same name.
    this.headers.put(name, value);
  }

  /**
   * @see Response
   */
  @Override
  public final Optional<String> getHeader(final String name) {
    final Collection<String> values = this.headers.get(name);
    // Returns the first value added under the name, or absent if there is none.
    return !values.isEmpty() ? Optional.of(values.iterator().next()) : Optional.<String>absent();
  }

  /**
   * @see Response
   */
  @Override
  public final Collection<String> getHeaders(final String name) {
    // Guava's multimap returns an empty collection, not null, for an unknown name.
    return this.headers.get(name);
  }

  /**
   * @see Response
   */
  @Override
  public final String getReasonPhrase() {
    return this.reasonPhrase;
  }

  /**
   * @return The last written results
   */
  public final TsResults getResults() {
    return this.results;
  }

  /**
   * @see Response
   */
  @Override
  public final int getStatusCode() {
    return this.statusCode;
  }

  /**
   * @see Response
   */
  @Override
  public void sendError(final TsException error) {
    // Status, reason phrase and results are left unchanged, and the exception propagates to the
    // caller.
    throw error;
  }

  /**
   * @see Response
   */
  @Override
  public final void setHeader(final String name, final String value) {
    // Clearing the old values first leaves exactly one value for the name.
    this.headers.removeAll(name);
    this.headers.put(name, value);
  }

  /**
   * @see Response
   */
  @Override
  public final void setReasonPhrase(final String reasonPhrase) {
    this.reasonPhrase = reasonPhrase;
  }

  /**
   * @see Response
   */
  @Override
  public final void setStatusCode(final int statusCode) {
    this.statusCode = statusCode;
  }

  /**
   * @see Response
   */
  @Override
  public void write(final TsResults results) throws IOException {
    // Overwrites the previous results rather than appending to them.
    this.results = results;
  }

  private final Multimap<String, String> headers = ArrayListMultimap.create();

  /**
   * Initialized to <code>"OK"</code>.
   */
  private String reasonPhrase = "OK";

  /**
   * Starts empty, so getResults before any write returns empty results.
   */
  private TsResults results = TsResults.of();

  /**
   * Initialized to {@link HttpURLConnection#HTTP_OK}.
   */
  private int statusCode = HttpURLConnection.HTTP_OK;

}

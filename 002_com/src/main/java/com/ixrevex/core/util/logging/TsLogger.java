package com.ixrevex.core.util.logging;

import com.google.common.collect.ImmutableMap;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.Marker;

/**
 * An extended logger.
 * Implements {@code Logger} of the logging facade.
 */
public interface TsLogger extends Logger {

  // TsLogger -----------------------------------------------------------------

  /**
   * Appends the queued loggable messages.
   */
  void flush();


  /**
   * Logs the message at the given level.
   *
   * @param level The log level.
   * @param marker The log marker.
   * @param context Additional pairs as {@code ImmutableMap}.
   * @param message The message (pattern).
   */
  void log(final TsLogLevel level,
           final Marker marker,
           final ImmutableMap<TsString, TsObject> context,
           final String message);

  /**
   * Logs the message at the given level.
   *
   * @param level The log level.
   * @param marker The log marker.
   * @param context Additional pairs as {@code ImmutableMap}.
   * @param message The message (pattern).
   * @param arg The argument to place in place of the first '{}' pair.
   */
  void log(final TsLogLevel level,
           final Marker marker,
           final ImmutableMap<TsString, TsObject> context,
           final String message,
           final @Nullable Object arg);

  /**
   * Logs the message at the given level.
   *
   * @param level The log level.
   * @param marker The log marker.
   * @param context Additional pairs as {@code ImmutableMap}.
   * @param message The message (pattern).
   * @param args The arguments to place in place of the '{}' pairs.
   */
  void log(final TsLogLevel level,
           final Marker marker,
           final ImmutableMap<TsString, TsObject> context,
           final String message,
           final Object... args);

  /**
   * Logs the message at the given level.
   *
   * @param level The log level.
   * @param marker The log marker.
   * @param context Additional pairs as {@code ImmutableMap}.
   * @param message The message (pattern).
   * @param arg1 The argument to place in place of the first '{}' pair.
   * @param arg2 The argument to place in place of the second '{}' pair.
   */
  void log(final TsLogLevel level,
           final Marker marker,
           final ImmutableMap<TsString, TsObject> context,
           final String message,
           final @Nullable Object arg1,
           final @Nullable Object arg2);

  /**
   * Logs the message at the given level.
   *
   * @param level The log level.
   * @param marker The log marker.
   * @param context Additional pairs as {@code ImmutableMap}.
   * @param message The message (pattern).
   * @param throwable The throwable.
   */
  void log(final TsLogLevel level,
           final Marker marker,
           final ImmutableMap<TsString, TsObject> context,
           final String message,
           final Throwable throwable);

  /**
   * Logs the message at the given level.
   *
   * @param level The log level.
   * @param marker The log marker.
   * @param message The message (pattern).
   */
  void log(final TsLogLevel level,
           final Marker marker,
           final String message);

  /**
   * Logs the message at the given level.
   *
   * @param level The log level.
   * @param marker The log marker.
   * @param message The message (pattern).
   * @param arg The argument to place in place of the first '{}' pair.
   */
  void log(final TsLogLevel level,
           final Marker marker,
           final String message,
           final @Nullable Object arg);

  /**
   * Logs the message at the given level.
   *
   * @param level The log level.
   * @param marker The log marker.
   * @param message The message (pattern).
   * @param args The arguments to place in place of the '{}' pairs.
   */
  void log(final TsLogLevel level,
           final Marker marker,
           final String message,
           final Object... args);

  /**
   * Logs the message at the given level.
   *
   * @param level The log level.
   * @param marker The log marker.
   * @param message The message (pattern).
   * @param arg1 The argument to place in place of the first '{}' pair.
   * @param arg2 The argument to place in place of the second '{}' pair.
   */
  void log(final TsLogLevel level,
           final Marker marker,
           final String message,
           final @Nullable Object arg1,
           final @Nullable Object arg2);

  /**
   * Logs the message at the given level.
   *
   * @param level The log level.
   * @param marker The log marker.
   * @param message The message (pattern).
   * @param throwable The throwable.
   */
  void log(final TsLogLevel level,
           final Marker marker,
           final String message,
           final Throwable throwable);

  /**
   * Logs the message at the given level.
   *
   * @param level The log level.
   * @param message The message (pattern).
   */
  void log(final TsLogLevel level,
           final String message);

  /**
   * Logs the message at the given level.
   *
   * @param level The log level.
   * @param message The message (pattern).
   * @param arg The argument to place in place of the first '{}' pair.
   */
  void log(final TsLogLevel level,
           final String message,
           final @Nullable Object arg);

  /**
   * Logs the message at the given level.
   *
   * @param level The log level.
   * @param message The message (pattern).
   * @param args The arguments to place in place of the '{}' pairs.
   */
  void log(final TsLogLevel level,
           final String message,
           final Object... args);

  /**
   * Logs the message at the given level.
   *
   * @param level The log level.
   * @param message The message (pattern).
   * @param arg1 The argument to place in place of the first '{}' pair.
   * @param arg2 The argument to place in place of the second '{}' pair.
   */
  void log(final TsLogLevel level,
           final String message,
           final @Nullable Object arg1,
           final @Nullable Object arg2);

  /**
   * Logs the message at the given level.
   *
   * @param level The log level.
   * @param message The message (pattern).
   * @param throwable The throwable.
   */
  void log(final TsLogLevel level,
           final String message,
           final Throwable throwable);


  /**
   * Determine if custom log level logging is enabled.
   *
   * @param level The log level.
   * @param marker The log marker.
   */
  boolean isEnabled(final TsLogLevel level,
                    final Marker marker);
}

package com.ixrevex.core.server;

/**
 * Checked exception; the package-private constructor means only this package can create it.
 */
public final class InvalidUserReferenceException extends Exception {

  /**
   * Constructor.
   *
   * @param message A message describing the exception
   */
  InvalidUserReferenceException(final String message) {
    super(message);
  }

}

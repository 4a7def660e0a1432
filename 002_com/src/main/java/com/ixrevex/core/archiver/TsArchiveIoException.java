/*
 * Exception for archive failures; its package-private constructors wrap the causes met in this
 * package.
 */
package com.ixrevex.core.archiver;

import com.ixrevex.core.lang.TsException;

import java.io.IOException;

public final class TsArchiveIoException extends TsException {
  public TsArchiveIoException(final String message) {
    super(message);
  }
  
  TsArchiveIoException(final IllegalArgumentException cause) {
    super(cause);
  }
  
  /**
   * Unwraps the cause and casts it to IOException, so a cause of any other type makes this
   * constructor throw ClassCastException.
   */
  TsArchiveIoException(final IllegalStateException cause) {
    this((IOException) cause.getCause());
  }
  
  TsArchiveIoException(final IOException cause) {
    super(cause);
  }

  TsArchiveIoException(final NoSuchArchiverException cause) {
    super(cause);
  }
}

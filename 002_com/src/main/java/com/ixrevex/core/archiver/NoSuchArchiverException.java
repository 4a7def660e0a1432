/*
 * Checked exception whose constructor is package-private; TsArchiveIoException can wrap it.
 */
package com.ixrevex.core.archiver;

public final class NoSuchArchiverException extends Exception {
  NoSuchArchiverException(final String message) {
    super(message);
  }
}

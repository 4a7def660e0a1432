/**
 * Applies EverythingIsNonnullByDefault to the whole package; the constructors here back it up with
 * checkNotNull on the reader and the singleton they store.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.archiver;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

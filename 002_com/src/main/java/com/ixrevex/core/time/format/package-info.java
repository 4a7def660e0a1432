/**
 * Applies a package-wide default that treats all elements as non-null.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.time.format;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

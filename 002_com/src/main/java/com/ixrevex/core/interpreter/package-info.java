/**
 * Package-wide annotation; anything here that may be null, such as the Builder array, is marked
 * Nullable.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.interpreter;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

/**
 * Applies EverythingIsNonnullByDefault to all of this package's types.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.stl.util.bundle;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

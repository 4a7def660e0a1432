/**
 * Applies EverythingIsNonnullByDefault to the whole time package and every class in it.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.time;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

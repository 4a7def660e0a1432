/**
 * Applies EverythingIsNonnullByDefault to the whole com.ixrevex.core.lang package.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.lang;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

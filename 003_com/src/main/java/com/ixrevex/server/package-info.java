/**
 * Applies the non-null-by-default annotation to the whole com.ixrevex.server package.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.server;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

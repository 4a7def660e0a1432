/**
 * Applies EverythingIsNonnullByDefault to the whole http package as the default for its
 * declarations.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.net.http;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

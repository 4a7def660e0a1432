/**
 * Applies EverythingIsNonnullByDefault to every type in com.ixrevex.core.net.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.net;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

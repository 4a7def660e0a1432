/**
 * Applies the EverythingIsNonnullByDefault annotation to the whole com.ixrevex.core.server.scope
 * package.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.server.scope;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

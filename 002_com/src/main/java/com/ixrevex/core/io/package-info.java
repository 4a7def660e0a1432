/**
 * Applies the EverythingIsNonnullByDefault annotation to the whole io package.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.io;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

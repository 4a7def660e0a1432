/**
 * Applies the package-level EverythingIsNonnullByDefault annotation to every type declared in this
 * package.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.lang.native_;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

/**
 * Applies the imported package-level annotation to all of this package's code.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

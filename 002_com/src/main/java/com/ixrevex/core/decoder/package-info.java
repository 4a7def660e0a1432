/**
 * Applies the package-wide non-null default annotation to every class in the decoder package.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.decoder;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

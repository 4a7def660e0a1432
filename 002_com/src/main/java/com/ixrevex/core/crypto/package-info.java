/**
 * Applies the package-wide non-null default annotation to every class in the crypto package.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.crypto;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

/**
 * Declares the package and applies a non-null-by-default annotation to it.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.lang.tml;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

/**
 * Puts the non-null-by-default annotation on this whole package.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.lang.taf;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

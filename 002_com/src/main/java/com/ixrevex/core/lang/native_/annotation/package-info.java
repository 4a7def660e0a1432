/**
 * Marks the whole package with the non-null-by-default annotation.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.lang.native_.annotation;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

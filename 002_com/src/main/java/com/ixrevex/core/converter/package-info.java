/**
 * Applies the package-wide non-null default annotation to every class in the converter package.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.converter;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

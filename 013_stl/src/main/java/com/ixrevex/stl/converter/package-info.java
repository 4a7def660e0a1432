/**
 * Applies the EverythingIsNonnullByDefault annotation to the converter package.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.stl.converter;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

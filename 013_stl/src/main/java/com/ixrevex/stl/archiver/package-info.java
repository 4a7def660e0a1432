/**
 * Applies the EverythingIsNonnullByDefault annotation to the archiver package.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.stl.archiver;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

/**
 * Annotates the glob package as a whole with EverythingIsNonnullByDefault.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.util.glob;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

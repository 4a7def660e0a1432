/**
 * Applies EverythingIsNonnullByDefault to every type declared in this package.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.sql.construct;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

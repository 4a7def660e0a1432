/**
 * Applies EverythingIsNonnullByDefault to the tcf package as a whole.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.lang.tcf;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

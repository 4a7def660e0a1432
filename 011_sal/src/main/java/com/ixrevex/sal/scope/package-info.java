/**
 * Applies EverythingIsNonnullByDefault to the whole com.ixrevex.sal.scope package.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.sal.scope;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

/**
 * Annotates the locks package as a whole with EverythingIsNonnullByDefault.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.util.concurrent.locks;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

/**
 * Package-level annotation that applies to every type declared in this logging package.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.util.logging;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

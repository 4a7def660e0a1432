/**
 * Parameters and return values in this package are non-null unless marked Nullable.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.lang.call;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

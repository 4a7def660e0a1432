/**
 * Parameters and returns in this package are non-null unless marked Nullable.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.sal.tag;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

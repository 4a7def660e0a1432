/**
 * Makes every parameter and return in this package non-null by default, so only elements annotated
 * Nullable may be null.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.stl.tag;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

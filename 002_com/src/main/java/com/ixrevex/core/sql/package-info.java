/**
 * Makes everything in the com.ixrevex.core.sql package non-null by default.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.sql;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

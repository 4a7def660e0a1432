/**
 * Makes values in this SQL package non-null unless annotated otherwise.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.stl.sql;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

/**
 * Applies a non-null-by-default rule to every element in this package.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.sql.compiler;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

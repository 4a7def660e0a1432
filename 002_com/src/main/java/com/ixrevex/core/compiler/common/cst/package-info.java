/**
 * Applies the nonnull-by-default annotation to the declarations in this package.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.compiler.common.cst;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

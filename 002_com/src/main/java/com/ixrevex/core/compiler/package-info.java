/**
 * Applies the everything-non-null-by-default annotation to the whole compiler package.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.compiler;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

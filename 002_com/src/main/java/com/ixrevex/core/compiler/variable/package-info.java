/**
 * Applies the EverythingIsNonnullByDefault annotation to this whole package.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.compiler.variable;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

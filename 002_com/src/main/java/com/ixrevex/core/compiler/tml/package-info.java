/**
 * Applies the EverythingIsNonnullByDefault annotation to every type in this package.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.compiler.tml;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

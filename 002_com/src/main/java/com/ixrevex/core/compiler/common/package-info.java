/**
 * Marks every type, parameter and return value in this package as non-null by default.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.compiler.common;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

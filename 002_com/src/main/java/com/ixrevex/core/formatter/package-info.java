/**
 * Puts the formatter package under the EverythingIsNonnullByDefault annotation from the bootstrap
 * module.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.formatter;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

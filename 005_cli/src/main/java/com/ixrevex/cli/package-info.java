/**
 * Applies the project's non-null default annotation to this package's declarations.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.cli;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

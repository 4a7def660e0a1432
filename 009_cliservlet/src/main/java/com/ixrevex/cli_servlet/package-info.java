/**
 * Applies the package-wide non-null default annotation to this package.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.cli_servlet;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

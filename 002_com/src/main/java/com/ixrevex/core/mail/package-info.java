/**
 * Applies the package-wide EverythingIsNonnullByDefault annotation to the mail package.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.mail;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

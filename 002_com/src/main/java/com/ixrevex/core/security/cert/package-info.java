/**
 * Package-level annotation applying the non-null default to this package.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.security.cert;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

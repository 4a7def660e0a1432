/**
 * Package annotation applying EverythingIsNonnullByDefault to every type in this package.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.stl.scope;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

@EverythingIsNonnullByDefault
package com.ixrevex.core.encoder;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

@EverythingIsNonnullByDefault
package com.ixrevex.stl;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

@EverythingIsNonnullByDefault
package com.ixrevex.core.sql.generator;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

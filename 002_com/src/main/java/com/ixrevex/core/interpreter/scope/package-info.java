@EverythingIsNonnullByDefault
package com.ixrevex.core.interpreter.scope;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

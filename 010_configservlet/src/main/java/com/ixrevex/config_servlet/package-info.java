@EverythingIsNonnullByDefault
package com.ixrevex.config_servlet;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

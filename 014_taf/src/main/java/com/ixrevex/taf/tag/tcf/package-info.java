@EverythingIsNonnullByDefault
package com.ixrevex.taf.tag.tcf;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

/**
 * Annotates this package with the imported non-null-by-default marker.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.taf.compiler.tcf;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

/**
 * Annotates the com.ixrevex.taf.compiler.taf package with EverythingIsNonnullByDefault.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.taf.compiler.taf;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

/**
 * Puts the EverythingIsNonnullByDefault annotation on the whole package.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.taf.compiler.tcf.ast;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

/**
 * Applies the package-wide non-null default annotation to every class here.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.taf.compiler.taf.ast;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

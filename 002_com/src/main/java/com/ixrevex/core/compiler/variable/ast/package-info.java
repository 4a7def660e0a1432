/**
 * Applies the project's non-null-by-default annotation to this whole package.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.compiler.variable.ast;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

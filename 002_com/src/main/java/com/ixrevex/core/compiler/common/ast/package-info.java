/**
 * Applies the EverythingIsNonnullByDefault annotation to this whole AST package.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.compiler.common.ast;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

/**
 * Makes every element of the call AST package non-null by default.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.compiler.call.ast;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

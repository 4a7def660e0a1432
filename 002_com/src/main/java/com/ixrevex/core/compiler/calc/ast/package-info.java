/**
 * Marks every type in the calc AST package as non-null by default.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.compiler.calc.ast;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;

/*
 * Marks a runtime block that also carries its source AST node.
 */
package com.ixrevex.core.compiler.common;

import com.ixrevex.core.lang.TsBlock;

public interface TsCompiledBlock extends TsBlock, TsCompiledObject {
}

/*
 * Marks a runtime callable that also carries its source AST node.
 */
package com.ixrevex.core.compiler.common;

import com.ixrevex.core.lang.call.TsCallable;

public interface TsCompiledCallable extends TsCallable, TsCompiledObject {
}

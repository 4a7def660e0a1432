/*
 * Marks a runtime call that also carries its source AST node.
 */
package com.ixrevex.core.compiler.common;

import com.ixrevex.core.lang.call.TsCall;

public interface TsCompiledCall extends TsCall, TsCompiledObject {
}

/*
 * Call stack entry for the calling side: it keeps the compiled call's actual parameter objects,
 * not just their values, and exports them under "actualParameters" with type "CALLER".
 */
package com.ixrevex.core.interpreter;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsActualParameter;
import com.ixrevex.core.util.TsImmutableMap;
import com.ixrevex.core.util.TsImmutableOrderedList;

final class CallerCallStackFrame extends CallStackFrame {
  private final TsImmutableOrderedList<TsActualParameter> actualParameters;

  CallerCallStackFrame(
    final TsImmutableOrderedList<TsActualParameter> actualParameters,
    final Optional<AstNode<?>> astNode,
    final TsString text
  ) {
    super(astNode, text);
    // CallStack builds these only after checking that no parameter holds a missing value.
    this.actualParameters = Preconditions.checkNotNull(actualParameters);
  }

  @Override
  protected void _toTsImmutableMap(final TsImmutableMap.Builder<TsString, TsObject> builder) {
    builder.put(TsString.valueOf("actualParameters"), this.actualParameters);
    builder.put(TsString.valueOf("type"), TsString.valueOf("CALLER"));
  }
}

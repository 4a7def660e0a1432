/*
 * Call stack entry for the invoked side of a call or macro, holding the actual parameter values it
 * received and its formal parameter list, both as script lists. Its map adds these under
 * "actualParameterValues" and "formalParameters" and marks the entry with type "CALLEE".
 */
package com.ixrevex.core.interpreter;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsImmutableMap;
import com.ixrevex.core.util.TsImmutableOrderedList;

final class CalleeCallStackFrame extends CallStackFrame {
  public TsImmutableOrderedList<TsObject> getActualParameterValues() {
    return this.actualParameterValues;
  }

  public TsImmutableOrderedList<TsObject> getFormalParameters() {
    return this.formalParameters;
  }

  private final TsImmutableOrderedList<TsObject> actualParameterValues;
  private final TsImmutableOrderedList<TsObject> formalParameters;

  CalleeCallStackFrame(
    final TsImmutableOrderedList<TsObject> actualParameterValues,
    final Optional<AstNode<?>> astNode,
    final TsImmutableOrderedList<TsObject> formalParameters,
    final TsString text
  ) {
    super(astNode, text);
    // Null lists throw NullPointerException; CallStack passes values whose missing placeholders
    // are already replaced with undefined.
    this.actualParameterValues = Preconditions.checkNotNull(actualParameterValues);
    this.formalParameters = Preconditions.checkNotNull(formalParameters);
  }

  @Override
  protected void _toTsImmutableMap(final TsImmutableMap.Builder<TsString, TsObject> builder) {
    builder.put(TsString.valueOf("actualParameterValues"), this.actualParameterValues);
    builder.put(TsString.valueOf("formalParameters"), this.formalParameters);
    builder.put(TsString.valueOf("type"), TsString.valueOf("CALLEE"));
  }
}

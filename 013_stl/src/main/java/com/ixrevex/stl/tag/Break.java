/*
 * Nullary tag whose call logs through its log marker and then throws a new BreakException. It
 * never returns normally, so the exception travels up until an enclosing construct catches it.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.control_flow.BreakException;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

/**
 * Exits the enclosing loop body by throwing a {@link BreakException}.
 */
final class Break extends TsNullaryTag {

  Break() {
    super(StlLogMarkers.BREAK);
  }

  protected TsResults _call(final TsInterpreter interpreter) {
    final BreakException e = new BreakException();
    _info(interpreter, "");
    throw e;
  }

} // Break

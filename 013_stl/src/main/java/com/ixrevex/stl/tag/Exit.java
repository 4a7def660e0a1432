/*
 * A nullary tag that stops execution by throwing an ExitException, which travels up through the
 * interpreter as control flow. The call never returns normally.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.control_flow.ExitException;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

@SuppressWarnings("unused")
final class Exit
    extends TsNullaryTag
{
  Exit()
  {
    super(StlLogMarkers.EXIT);
  }

  @Override
  protected TsResults _call(final TsInterpreter interpreter)
  {
    ExitException e = new ExitException();
    throw e;
  }
}

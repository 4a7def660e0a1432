/*
 * Ends the running call by throwing a control-flow exception instead of returning. With a value,
 * the exception carries that value; without one, it carries an empty results set. _call therefore
 * never completes normally, and its declared TsResults is never produced.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.control_flow.ResultsReturnException;
import com.ixrevex.core.interpreter.control_flow.ValueReturnException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class Return extends TsUnaryTag<TsObject> {

  public Return() {
    super(
        new TsGenericFormalParameter(
            TsObject.class, TsString.valueOf("value"), TsGenericFormalParameter.FLAGS_OPTIONAL),
        StlLogMarkers.RETURN);
  }

  @Override
  protected TsResults _call(final TsInterpreter interpreter, final @Nullable TsObject value) {
    _info(interpreter, "{}", value);

    if (value != null) {
      throw new ValueReturnException(value);
    } else {
      throw new ResultsReturnException(TsResults.of());
    }
  }
}

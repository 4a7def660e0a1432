/*
 * Implements an assertion tag that converts its already-evaluated expression to a boolean through
 * TsBoolean.valueOf and returns when the result is true. Otherwise it throws an AssertionError
 * carrying the evaluated message, or the expression followed by 'is false'.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.Lazy;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class AssertTrue extends TsNativeMethodTag {

  AssertTrue() {
    super(StlLogMarkers.ASSERTTRUE);
  }

  @SuppressWarnings("RedundantThrows")
  public void call(final TsInterpreter interpreter,
                   final TsObject expr,
                   @Lazy @Nullable final TsObject message) {

    _info(interpreter, "");

    //noinspection SimplifiableIfStatement
    if (TsBoolean.valueOf(expr).asBoolean()) {
      return;
    }

    // Unlike expr, message is lazy, so it is evaluated only when the assertion fails.
    if (message != null) {
      throw new AssertionError(
          TsString.valueOf(interpreter.evalAndJoin(message)).asString()
      );
    }

    throw new AssertionError(
        expr + " is false"
    );
  } // call

} // AssertTrue

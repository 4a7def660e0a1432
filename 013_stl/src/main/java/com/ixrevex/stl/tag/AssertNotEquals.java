/*
 * Provides a tag that asserts two values differ: both lazy operands are evaluated through the
 * interpreter, each result set is joined and compared as text, and an AssertionError is raised
 * only when the two texts are equal.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.Lazy;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class AssertNotEquals extends TsNativeMethodTag {

  AssertNotEquals() {
    super(StlLogMarkers.ASSERTNOTEQUALS);
  }

  @SuppressWarnings("RedundantThrows")
  public void call(final TsInterpreter interpreter,
                   @Lazy final TsObject left,
                   @Lazy final TsObject right,
                   @Lazy @Nullable final TsObject message) {

    final TsResults leftResults = interpreter.eval(left);
    final TsResults rightResults = interpreter.eval(right);
    _info(interpreter, "");

    final TsString leftResultsJoined = TsString.valueOf(leftResults.join());
    final TsString rightResultsJoined = TsString.valueOf(rightResults.join());

    //noinspection SimplifiableIfStatement
    if (!leftResultsJoined.asString().equals(rightResultsJoined.asString())) {
      // The texts differ, so the assertion passes and the optional message expression is never
      // evaluated.
      return;
    }

    // Because the message is lazy, it is evaluated only here, after the comparison has failed.
    if (message != null) {
      throw new AssertionError(
          TsString.valueOf(interpreter.evalAndJoin(message)).asString()
      );
    }

    // Without a message, operands that both join to "3" fail with the text "3 == 3".
    throw new AssertionError(
        leftResultsJoined.asString() + " == " + rightResultsJoined.asString()
    );
  } // call

} // AssertNotEquals

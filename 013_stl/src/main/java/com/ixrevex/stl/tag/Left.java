/*
 * Returns the first numchars characters of a string. numchars may be a number or a numeric string;
 * for example, "abcdef" with 3 gives "abc".
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

final class Left extends TsBinaryTag<TsText, TsNumberOrString> {

  Left() {

    super(new TsGenericFormalParameter(TsText.class,  TsString.valueOf("str")),
          new TsGenericFormalParameter(TsNumberOrString.class,
                                        TsString.valueOf("numchars")),
          StlLogMarkers.LEFT);

  }

  @Override
  protected TsResults _call(final TsInterpreter interpreter,
                            final TsText str,
                            final TsNumberOrString numchars) {

    _info(interpreter, "{}", numchars);

    final TsString str_ = TsString.valueOf(str);
    // Empty input returns before numchars is converted, so any numchars value is accepted for an
    // empty string.
    if (str_.isEmpty()) {

      return TsResults.of(str_);

    }

    // The count is cut to an int by intValue and then clamped to the string length, so "abc" with
    // 10 gives "abc". Only the upper bound is clamped before substring is called.
    final int numcharsInt = TsNumber.valueOf(numchars).asNumber().intValue();
    return TsResults.of(str_.substring(0,
                                       numcharsInt < str_.length()
                                          ? numcharsInt
                                          : str_.length()));

  }

}

/*
 * Strips trailing characters from the text str and returns the stripped string as the only result.
 * With no chars argument a single space is passed to stripEnd; otherwise the chars text is
 * converted to a string and passed instead. Either way, the value used is logged.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class Rtrim extends TsBinaryTag<TsText, TsText> {

  /**
   * chars is flagged optional, so _call receives null when it is omitted.
   */
  Rtrim() {
    super(
        new TsGenericFormalParameter(TsText.class, "str"),
        new TsGenericFormalParameter(TsText.class, "chars", TsGenericFormalParameter.FLAGS_OPTIONAL),
        StlLogMarkers.RTRIM
    );
  }

  @Override
  protected TsResults _call(final TsInterpreter interpreter, final TsText str, @Nullable final TsText chars) {
    final TsString str_ = TsString.valueOf(str);
    if (chars == null) {
      _info(interpreter, " ");
      return TsResults.of(str_.stripEnd(" "));
    } else {
      _info(interpreter, "{}", chars);
      return TsResults.of(str_.stripEnd(TsString.valueOf(chars).asString()));
    }
  }
}

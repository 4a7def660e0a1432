/*
 * Turns a name given as text into a TsKwdsFormalParameter carrying that name and returns it as the
 * tag's single result. The text is converted to a TsString first; the tag itself does not check
 * the name.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.call.TsKwdsFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

final class KwdsParam extends TsUnaryTag<TsText> {
  
  KwdsParam() {
    super(new TsGenericFormalParameter(TsText.class,  "name"),
        StlLogMarkers.KWDSPARAM);
  }

  @Override
  protected TsResults _call(
      final TsInterpreter interpreter,
      final TsText text) {

    return TsResults.of(new TsKwdsFormalParameter(
        TsString.valueOf(text)));

  }

}

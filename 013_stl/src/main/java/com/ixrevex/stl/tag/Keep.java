/*
 * Filters a string down to the characters that appear in a given set, keeping their order and
 * repeats. For example, str "a-b-c" with chars "ab" gives "ab".
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

final class Keep extends TsNativeMethodTag {
  
  Keep() {
    
    super(StlLogMarkers.KEEP);
    
  }
  
  public TsText call(
      final TsInterpreter interpreter,
      final TsText str,
      final TsText chars) {

    _info(interpreter, "{}", chars);

    // An empty set returns the input unchanged rather than an empty string.
    if (chars.isEmpty()) {

      return str;

    }

    final TsString chars_ = TsString.valueOf(chars);

    final StringBuilder out = new StringBuilder();
    
    for (final char c : TsString.valueOf(str).asString().toCharArray()) {

      if (chars_.contains(c)) {

        out.append(c);

      }
      
    }
    
    return TsString.valueOf(out.toString());

  }
  
}

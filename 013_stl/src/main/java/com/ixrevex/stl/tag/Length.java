package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsSizeable;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.util.logging.TsLogMarker;
import com.ixrevex.stl.StlLogMarkers;

/**
 * Implementation of the `@LENGTH` tag.
 * <p>
 * Returns the size of a {@link TsSizeable} argument, otherwise the size of
 * its string form.
 * 
 */
class Length extends TsUnaryTag<TsObject> {

  /**
   * Implemented as a call to {@link #Length(TsLogMarker)} with the
   * {@linkplain StlLogMarkers#LENGTH LENGTH marker} as an argument.
   */
  public Length() {
    
    this(StlLogMarkers.LENGTH);
    
  }
  
  /**
   * @param logMarker
   *            the log marker of this tag.
   */
  Length(TsLogMarker logMarker) {

    // The parameter is named "str" even though any object is accepted.
    super(new TsGenericFormalParameter(TsObject.class, TsString.valueOf("str")),
        logMarker);

  }

  @Override
  protected TsResults _call(final TsInterpreter interpreter,
                            final TsObject str) {

    TsNumber ret;

    // Sizeable values report their own size; anything else is measured by the size of its string
    // form.
    if (str instanceof TsSizeable) {

      ret = TsNumber.valueOf(((TsSizeable) str).size());

    } else {

      ret = TsNumber.valueOf(TsString.valueOf(str).size());

    }

    return TsResults.of(ret);
    
  }

}

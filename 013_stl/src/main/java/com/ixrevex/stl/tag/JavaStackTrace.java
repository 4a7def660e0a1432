/*
 * Builds a two-column script table of Java stack frames, taken from the exception held by the
 * nearest exception scope or else from this call itself. Each frame with a known source file
 * becomes one row holding "file:line" and "class:method". The keyword arguments are copied into
 * the table's text attributes.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.TsExceptionScope;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.Kwds;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.stl.StlLogMarkers;

final class JavaStackTrace extends TsNativeMethodTag {

  JavaStackTrace() {
                          
    super(StlLogMarkers.JAVASTACKTRACE);
    
  }

  public TsArray call(
      final TsInterpreter interpreter,
      @Kwds final TsImmutableMultimap<TsString, TsObject> kwds) {
    
    final Optional<TsExceptionScope> exceptionScope = 
        interpreter.getCurrentScopeStack().getScopeByType(
          TsExceptionScope.class);
        
    StackTraceElement stackTrace[];
    // Both checks are needed, since an exception scope can be present without holding an
    // exception. Otherwise a new Exception captures the current Java stack, with this method as
    // its top frame.
    if (exceptionScope.isPresent()
        && exceptionScope.get().getException().isPresent()) {
      //  Stack trace of the current TS {@EXCEPTION}.
      stackTrace = exceptionScope.get().getException().get().getStackTrace();

    } else {
      //  Stack trace of this method.
      stackTrace = new Exception().getStackTrace();

    }

    final TsArray.Builder builder = TsArray.builder(0, 2)
        .setToTextAttributes(
            TsArray.ToTextAttributes.copyOf(kwds));

    for (final StackTraceElement e : stackTrace) {
      
      // Frames without a source file name are dropped rather than shown with a null file name.
      if (e.getFileName() == null) {
        continue;
      }
        
      builder.addRow();
      builder.addCell(
          TsString.valueOf(e.getFileName() + ":" + e.getLineNumber()));
      builder.addCell(
          TsString.valueOf(e.getClassName() + ":" + e.getMethodName()));
      
    }
    
    return builder.build();
    
  }
  
}

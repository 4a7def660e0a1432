package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsStack;
import com.ixrevex.stl.StlLogMarkers;

final class Stack extends TsCollectionConstructorTag {

   Stack() {
      super(StlLogMarkers.STACK);
   }

   /**
    * The type name is looked up in the interpreter's registries and fixes the element class of the
    * new stack.
    */
   public TsStack<TsObject> call(final TsInterpreter interpreter, final TsString type) {
      return new TsStack<>(TypeAttribute.valueOf(interpreter.getRegistries(), type).getClass_());
   }
}

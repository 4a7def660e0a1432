/*
 * Creates an empty queue whose element class comes from the type attribute, resolved through the
 * interpreter's registries.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsQueue;
import com.ixrevex.stl.StlLogMarkers;

final class Queue extends TsCollectionConstructorTag {

   Queue() {
      super(StlLogMarkers.QUEUE);
   }

   public TsQueue<TsObject> call(final TsInterpreter interpreter, final TsString type) {
      return new TsQueue<>(TypeAttribute.valueOf(interpreter.getRegistries(), type).getClass_());
   }
}

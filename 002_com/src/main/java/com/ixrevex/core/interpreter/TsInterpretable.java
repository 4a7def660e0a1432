/*
 * Contract for objects the interpreter evaluates; the profile key defaults to the canonical class
 * name, which is null for anonymous and local classes, so those get a fixed fallback key.
 */
package com.ixrevex.core.interpreter;

import com.ixrevex.core.lang.TsObject;

public interface TsInterpretable extends TsObject {
  public abstract TsResults eval(TsInterpreter interpreter);

  public default String getProfileKey() {
    final String ret = getClass().getCanonicalName();
    if (ret != null) {
      return ret;
    }
    return "(unknown interpretable)";
  }
}

/*
 * Creates an instance of a Java class named at run time and wraps it in a TsBean. The class is
 * loaded through this tag's own class loader and built with its no-argument constructor.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.stl.StlLogMarkers;
import com.ixrevex.stl.util.TsBean;

import java.lang.Object;

final class Bean extends TsNativeMethodTag {

  Bean() {
    super(StlLogMarkers.BEAN);
  }

  public TsBean call(final TsInterpreter interpreter,
                     final TsString CLASS) {

    final Class<?> clazz;
    try {
      clazz = this.getClass().getClassLoader().loadClass(CLASS.asString());
    } catch (ClassNotFoundException e) {
      // A missing class here and a failed instantiation below are both rethrown through
      // TsException.wrap.
      throw TsException.wrap(e);
    }

    final Object bean;
    try {
      bean = clazz.newInstance();
    } catch (InstantiationException | IllegalAccessException e) {
      throw TsException.wrap(e);
    }

    return new TsBean(bean);
  } // call

} // Bean

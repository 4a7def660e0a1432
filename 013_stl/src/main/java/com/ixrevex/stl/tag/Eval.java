/*
 * Implements a tag that evaluates a string as TML code. A precompiled string runs its stored code;
 * any other string is compiled first with the interpreter's registries and current logger.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.compiler.common.CompilableString;
import com.ixrevex.core.compiler.tml.TmlCompiler;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsCompiledTmlString;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.stl.StlLogMarkers;

import java.lang.Object;

final class Eval
    extends TsUnaryTag<TsString>
{
  Eval()
  {
    super(new TsGenericFormalParameter(TsString.class, TsString.valueOf("str")), StlLogMarkers.EVAL);
  }

  @Override
  protected TsResults _call(final TsInterpreter interpreter, final TsString str)
  {
    // The casts through Object let the instanceof check compile against the declared TsString
    // parameter type.
    if ((Object)str instanceof TsCompiledTmlString)
      return interpreter.eval(((TsCompiledTmlString)(Object)str).getCode());
    return interpreter.eval(new TmlCompiler(interpreter.getRegistries()).compile(interpreter.getCurrentLogger(), CompilableString.valueOf(str)));
  }
}

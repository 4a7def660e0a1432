/*
 * A unary tag that looks up one named runtime property. It returns the home directory path from
 * the bootstrap configuration as a string, or reports as a boolean whether the process runs under
 * a debugger or under JUnit.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.bootstrap.RuntimeUtils;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.server.TsBootstrapConfiguration;
import com.ixrevex.stl.StlLogMarkers;

final class Environment
    extends TsUnaryTag<TsString>
{
  Environment()
  {
    super(new TsGenericFormalParameter(TsString.class, TsString.valueOf("name")), StlLogMarkers.ENVIRONMENT);
  }

  @Override
  protected TsResults _call(final TsInterpreter interpreter, final TsString name)
  {
    TsBootstrapConfiguration bootstrapConfiguration = interpreter.getRegistries().getBootstrapConfiguration();
    TsObject value;
    // Names are matched after lower-casing, so HomeDirectoryPath matches. Any other name throws
    // TsIllegalArgumentException rather than returning undefined.
    switch (name.asString().toLowerCase())
    {
      case "homedirectorypath":
        value = TsString.valueOf(bootstrapConfiguration.getHomeDirectoryPath().toString());
        break;
      case "runningunderdebugger":
        value = TsBoolean.valueOf(RuntimeUtils.runningUnderDebugger());
        break;
      case "runningunderjunit":
        value = TsBoolean.valueOf(RuntimeUtils.runningUnderJunit());
        break;
      default:
        throw new TsIllegalArgumentException(String.format("unknown environment variable name '%s'", name.asString()));
    }
    return TsResults.of(value);
  }
}

/*
 * Builds a TsBinding that describes one SQL parameter: a java.sql.Types code chosen from the
 * datatype keyword, the variable resolved from scope and name, optional precision and scale, and a
 * direction taken from bindtype. It binds nothing itself; the returned object carries these
 * settings to its consumer.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.LegacyVariable;
import com.ixrevex.core.lang.native_.annotation.LegacyVariableScope;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.sql.TsBinding;
import com.ixrevex.stl.StlLogMarkers;

import java.sql.Types;

import javax.annotation.Nullable;

final class Bind extends TsNativeMethodTag {

  Bind() {
    super(StlLogMarkers.BIND);
  }

  public TsBinding call(final TsInterpreter interpreter,
                        @LegacyVariable final TsObject name,
                        @KeywordOnly @Nullable final TsString datatype,
                        @KeywordOnly @Nullable @LegacyVariableScope final TsString scope,
                        @KeywordOnly @Nullable final TsString bindtype,
                        @KeywordOnly @Nullable final TsNumber precision,
                        @KeywordOnly @Nullable final TsNumber scale,
                        @KeywordOnly @Nullable final TsString bindname) {

    // bindname is accepted but not used
    @SuppressWarnings("UnusedAssignment")
    int dataType = Types.VARCHAR;

    // Without a datatype the code stays VARCHAR. The name is upper-cased first, so 'integer'
    // selects Types.INTEGER, and any name outside the ten listed cases throws
    // TsIllegalArgumentException.
    if (datatype != null) {
      //noinspection StringToUpperCaseOrToLowerCaseWithoutLocale
      switch (datatype.asString().toUpperCase()) {
        case "CHAR":
          dataType = Types.CHAR;
          break;

        case "DATE":
          dataType = Types.DATE;
          break;

        case "DECIMAL":
          dataType = Types.DECIMAL;
          break;

        case "FLOAT":
          dataType = Types.FLOAT;
          break;

        case "INTEGER":
          dataType = Types.INTEGER;
          break;

        case "NUMERIC":
          dataType = Types.NUMERIC;
          break;

        case "REAL":
          dataType = Types.REAL;
          break;

        case "TIME":
          dataType = Types.TIME;
          break;

        case "TIMESTAMP":
          dataType = Types.TIMESTAMP;
          break;

        case "VARCHAR":
          dataType = Types.VARCHAR;
          break;

        // An unknown name fails here, before the variable is resolved or anything is logged.
        default:
          throw new TsIllegalArgumentException(String.format("illegal datatype: '%s'", datatype));
      } // switch
    } // datatype != null

    final TsInterpretedVariable variable = InterpretedVariableFactory.getInstance().valueOf(
        scope,
        name
    );

    _info(interpreter, "{}({})", variable, dataType);

    // IN is the direction when bindtype is omitted.
    TsBinding.Type type = TsBinding.Type.IN;
    // Slashes are removed before upper-casing, so 'in/out' becomes 'INOUT' and is looked up with
    // TsBinding.Type.valueOf.
    if (bindtype != null) {
      //noinspection StringToUpperCaseOrToLowerCaseWithoutLocale
      type = TsBinding.Type.valueOf(
          bindtype.asString().replace("/", "").toUpperCase()
      );
    }

    // A null precision or scale becomes Optional.absent() through fromNullable.
    return new TsBinding(dataType, variable, Optional.fromNullable(precision), Optional.fromNullable(scale), type);
  } // call

} // Bind

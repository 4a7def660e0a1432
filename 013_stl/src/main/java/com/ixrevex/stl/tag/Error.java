/*
 * A unary tag that reads one part of the exception held by the nearest exception scope on the
 * current scope stack. Fixed part names map to the exception's getters, and any other name is used
 * as a subscript into the exception. With no exception scope, no stored exception, or an unknown
 * subscript, the tag yields undefined instead of failing.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.TsExceptionScope;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsEncodeables;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.TsVariableSubscriptList;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.stl.StlLogMarkers;

final class Error
    extends TsUnaryTag<TsString>
{
  Error()
  {
    super(new TsGenericFormalParameter(TsString.class, TsString.valueOf("part")), StlLogMarkers.ERROR);
  }

  @Override
  protected TsResults _call(final TsInterpreter interpreter, final TsString part)
  {
    Optional<TsExceptionScope> exceptionScope = interpreter.getCurrentScopeStack().getScopeByType(TsExceptionScope.class);
    if (!exceptionScope.isPresent())
      return TsUndefined.getInstance().asResults();
    if (!exceptionScope.get().getException().isPresent())
      return TsUndefined.getInstance().asResults();
    TsException error = exceptionScope.get().getException().get();
    // Part names are matched after upper-casing. ERRORMESSAGE, MESSAGE and MESSAGE1 are synonyms.
    switch (part.asString().toUpperCase())
    {
      case "APPFILENAME":
        return TsResults.of(error.getAppfilename());

      case "APPFILEPATH":
        return TsResults.of(error.getAppfilepath());

      case "CLASS":
        return TsResults.of(TsString.valueOf(error.getClass_().toString()));

      // formatted HTML help message
      case "HELPMESSAGE":
        // Encodes with the shared HTML encoding name and joins the encoder's output into a single
        // value.
        return TsResults.of(TsEncodeables.encode(error.getHelpMessage(), HTML, interpreter).join());

      case "ERRORMESSAGE":
      case "MESSAGE":
      case "MESSAGE1":
        return TsResults.of(error.getMessage1());

      case "MESSAGE2":
        return TsResults.of(error.getMessage2());

      case "POSITION":
        return TsResults.of(error.getPosition());

      case "NUMBER1":
        return TsResults.of(error.getNumber1());

      case "NUMBER2":
        return TsResults.of(error.getNumber2());

      default:
        try
        {
          // The part becomes a one-element subscript list. A missing key raises
          // SubscriptsOutOfBoundsException, which is turned into undefined.
          return TsResults.of(error.getSubscripts(interpreter, TsVariableSubscriptList.of(part)));
        }
        catch (SubscriptsOutOfBoundsException noSuchKey)
        {
          return TsUndefined.getInstance().asResults();
        }
    }
  }

  /**
   * Encoding name for HELPMESSAGE, built once rather than on each call.
   */
  private static final TsString HTML = TsString.valueOf("html");
}

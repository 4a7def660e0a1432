/*
 * Implements the assignment tag. It resolves a target variable from an optional scope name and a
 * name, copies the value with the assignment-copy rule, and binds it in the interpreter's current
 * scope stack. A target whose scope is 'cookie' receives a TsCookie built from the value and the
 * optional domain, expires, path and secure keywords instead of the raw value. A target that
 * LegacyConfigurationVariableMap recognises is bound as a legacy configuration variable, and every
 * other target goes through ordinary bindVariable.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.configuration.LegacyConfigurationVariableMap;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.TsAssignmentCopyable;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.LegacyVariable;
import com.ixrevex.core.lang.native_.annotation.LegacyVariableScope;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.server.TsCookie;
import com.ixrevex.core.time.TsDateTime;
import com.ixrevex.stl.StlLogMarkers;

import java.lang.Object;

import javax.annotation.Nullable;

final class Assign extends TsNativeMethodTag {

  Assign() {
    super(StlLogMarkers.ASSIGN);
  }

  public void call(final TsInterpreter interpreter,
                   @LegacyVariable final TsObject name,
                   final TsObject value,
                   @KeywordOnly @Nullable @LegacyVariableScope final TsString scope,
                   @KeywordOnly @Nullable final TsString domain,
                   @KeywordOnly @Nullable final TsObject expires,
                   @KeywordOnly @Nullable final TsString path,
                   @KeywordOnly @Nullable final TsObject secure) {

    final TsInterpretedVariable variable = InterpretedVariableFactory.getInstance().valueOf(
        scope,
        name
    );

    // Both the cookie path and the binding below use the result of copyOnAssignment, never value
    // itself.
    Object copiedValue = TsAssignmentCopyable.copyOnAssignment(value);

    // Undefined is still assigned; it is only logged.
    if (copiedValue instanceof TsUndefined) {
      _info(interpreter, "@ASSIGNing undefined to {}", variable);
    }

    // The scope match ignores case, so 'Cookie' or 'COOKIE' also builds a cookie, and the cookie
    // text comes from TsString.valueOf of the copied value.
    if (variable.getScope().isPresent() &&
        variable.getScope().get().equalsIgnoreCase("cookie")) {
      final TsCookie.Builder cookieBuilder = TsCookie.builder()
          .setName(variable.getName())
          .setSet(true)
          .setValue(TsString.valueOf(((TsObject) copiedValue)));

      if (domain != null) {
        cookieBuilder.setDomain(domain.asString());
      }

      // expires may be any object, and TsDateTime.valueOf converts it to the expiry date.
      if (expires != null) {
        cookieBuilder.setExpiryDate(TsDateTime.valueOf(expires));
      }

      if (path != null) {
        cookieBuilder.setPath(path.asString());
      }

      if (secure != null) {
        cookieBuilder.setSecure(TsBoolean.valueOf(secure).asBoolean());
      }

      copiedValue = cookieBuilder.build();

    }

    // A null result means the variable is not a legacy configuration variable and selects the
    // ordinary binding branch.
    final TsInterpretedVariable configurationVariable = LegacyConfigurationVariableMap.isLegacyConfigurationVariable(
        variable
    );

    if (configurationVariable != null) {
      // Legacy configuration variables are always bound here with no password, passed as
      // Optional.absent().
      interpreter.getCurrentScopeStack().bindConfigurationVariable(
          ScopeStack.BindConfigurationVariableFlags.LEGACY,
          configurationVariable,
          ((TsObject) copiedValue),
          Optional.absent()
      );

      _info(interpreter, "@@{}={}", configurationVariable, copiedValue);
    } else {
      final ScopeStack.BindResult entry = interpreter.getCurrentScopeStack().bindVariable(
          variable,
          ((TsObject) copiedValue)
      );
      _info(interpreter, "@@{}={}", entry, copiedValue);
    }
  } // call

} // Assign

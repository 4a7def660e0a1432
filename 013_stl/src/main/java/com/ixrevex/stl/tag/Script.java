package com.ixrevex.stl.tag;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.ixrevex.bootstrap.RuntimeUtils;
import com.ixrevex.core.converter.ObjectConverter;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.NoSuchVariableException;
import com.ixrevex.core.interpreter.scope.NoSuchVariableScopeException;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsDisabledFeatureException;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;
import com.ixrevex.stl.util.TsScriptScope;

import javax.annotation.Nullable;
import javax.script.Bindings;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

/**
 * The '@SCRIPT' STL subroutine.
 *
 * <p>
 * Evaluates JavaScript using the Nashorn script engine.
 */
final class Script extends TsNativeMethodTag {


    /**
     * ScriptScope variable name.
     */
    private static final TsString SCRIPT_SCOPE_VARIABLE_NAME = TsString.valueOf("scriptScope");

    /**
     * Script engine shared by all calls, so that stored bindings stay tied to the engine that created them. Engines are
     * looked up through this bundle's class loader, which holds the Nashorn engine (org.openjdk.nashorn); the thread's
     * context class loader may not see it.
     */
    private static final ScriptEngine SCRIPT_ENGINE = new ScriptEngineManager(Script.class.getClassLoader()).getEngineByName("nashorn");


    /**
     * Converts the specified Java object to a IxreVex object.
     */
    @Nullable
    private static TsObject __convertJsToTs(final TsInterpreter tsInterpreter, @Nullable final java.lang.Object value) {
    // A null script result stays null rather than becoming a IxreVex empty value.
    if (value == null) {
      return null;
    }
    if (value instanceof Bindings) {
      final Bindings jsValue = (Bindings) value;
      // Only objects whose keys run "0","1",... in order are accepted; any other JS object is
      // rejected.
      if (!__isJsArray(jsValue))
        throw new UnsupportedOperationException(jsValue.toString());
      final int rowCount = jsValue.size();
      // An empty JS array becomes an empty IxreVex array, so the first row need not exist for
      // the shape check.
      if (rowCount == 0)
        return TsArray.create();
      final java.lang.Object jsFirstRow = jsValue.get("0");
      final byte dimCount;
      final int columnCount;
      // The first element decides the shape: if it is itself an array the whole value is treated
      // as two-dimensional and its length fixes the column count.
      if (jsFirstRow instanceof Bindings) {
        if (!__isJsArray((Bindings) jsFirstRow))
          throw new UnsupportedOperationException(jsFirstRow.toString());
        dimCount = 2;                                                                                                               // It's a 2-dimensional array...
        columnCount = ((Bindings) jsFirstRow).size();                                                          // ...with this many columns.
      } else {
        dimCount = 1;                                                                                                               // It's a 1-dimensional array...
        columnCount = 1;                                                                                                          // ...with only 1 column.
      }
      final TsArray.Builder tsArrayBuilder = TsArray.builder();
      for (int rowI = 0; rowI < rowCount; ++rowI) {
        tsArrayBuilder.addRow();
        if (dimCount == 1) {
          // Each converted element is cast to TsText, so an element whose conversion yields
          // another kind of object fails here with a ClassCastException.
          tsArrayBuilder.addCell((TsText) __convertJsToTs(tsInterpreter, jsValue.get(String.valueOf(rowI))));             // Translate the element at i in both JS and TS.
        } else {
          final Bindings jsRow = (Bindings) jsValue.get(String.valueOf(rowI));
          // Every row must have the same length as the first; ragged JS arrays are rejected rather
          // than padded.
          if (jsRow.size() != columnCount)
            throw new TsIllegalArgumentException("cannot convert two-dimensional array with different row sizes from JavaScript to IxreVex");
          for (int columnI = 0; columnI < columnCount; ++columnI)
            tsArrayBuilder.addCell((TsText) __convertJsToTs(tsInterpreter, jsRow.get(String.valueOf(columnI))));    // Translate the element at j in both JS and TS.
        }
      }
      return tsArrayBuilder.build();

    } else {
      // Use IxreVex's own conversion to handle everything else...
      return ObjectConverter.convert(tsInterpreter, value, TsObject.class);
    }
  }

  /**
   * Determines whether this JavaScript object is a JavaScript array having a key set that is exactly {"0"..."n"}.
   */
  private static boolean __isJsArray(final Bindings value) {
    int nextI = 0;
    // Keys must come back in ascending order from zero; a key set of {"0","2"} fails at "2"
    // because 1 was expected.
    for (final String key : value.keySet()) {
      try {
        // A non-numeric key throws NumberFormatException, which means the object is not an array.
        if (Integer.valueOf(key) != nextI++)
          return false;
      } catch (final NumberFormatException e) {
        return false;
      }
    }
    return true;
  }

  /**
   * Converts the specified IxreVex object to a Java object.
   */
  @Nullable
  private static java.lang.Object __convertTsToJs(@Nullable final TsObject value) {
    if (value == null) {
      return null;
    } else if (value instanceof TsArray) {
      final TsArray tsArray = (TsArray) value;
      final java.util.List<java.lang.Object> jsArray = Lists.newArrayListWithCapacity(tsArray.numRows());
      // A single-column array becomes a flat list, so a one-column IxreVex array and a
      // one-dimensional one look the same to JS.
      if (tsArray.numCols() == 1) {
        for (final TsArray.TsArrayRow tsRow : tsArray.rows())
          jsArray.add(__convertTsToJs(tsRow.get(1)));                                                         // Translate the element at i.
      } else {
        for (final TsArray.TsArrayRow tsRow : tsArray.rows()) {
          final java.util.List<java.lang.Object> jsRow = Lists.newArrayListWithCapacity(tsRow.numCols());
          // Columns run 1..numCols inclusive; JS lists are 0-based.
          for (int columnI = 1; columnI <= tsRow.numCols(); ++columnI)
            jsRow.add(__convertTsToJs(tsRow.get(columnI)));                                                   // Translate the element at j.
          jsArray.add(jsRow);
        }
      }
      return jsArray;
    } else if (value instanceof TsNumber) {
      // Numbers reach JS as BigDecimal, not as JS doubles.
      return ((TsNumber) value).asBigDecimal();
    } else if (value instanceof TsString) {
      return ((TsString) value).asString();
    } else {
      // Types other than arrays, numbers and strings cannot be passed to a script.
      throw new TsIllegalArgumentException("unknown type " + value.getClass().getCanonicalName());
    }
  }


  /**
   * The '@SCRIPT' STL subroutine.
   */
  Script() {
    super(StlLogMarkers.SCRIPT);
  }


  /**
   * Proxy class exposed to JS scripts as object "server".
   */
  public static final class Server {

    private final TsInterpreter tsInterpreter;


    /**
     * @return value of the specified variable from the current scope stack, or null if no matching variable is found.
     */
    @Nullable
    public java.lang.Object getVariable(final String name) {
      try {
        // A missing variable, scope or out-of-range subscript is reported to JS as null instead of
        // an error.
        return __convertTsToJs(tsInterpreter.getCurrentScopeStack().resolveVariableChecked(InterpretedVariableFactory.getInstance().valueOf(TsString.valueOf(name))).get());
      } catch (final NoSuchVariableException | NoSuchVariableScopeException | SubscriptsOutOfBoundsException e) {
        return null;
      }
    }

    /**
     * @return value of the specified variable from the current scope stack, or null if no matching variable is found.
     */
    @Nullable
    public java.lang.Object getVariable(final String name, final String scope) {
      try {
        return __convertTsToJs(tsInterpreter.getCurrentScopeStack().resolveVariableChecked(InterpretedVariableFactory.getInstance().valueOf(TsString.valueOf(scope), TsString.valueOf(name))).get());
      } catch (final NoSuchVariableException | NoSuchVariableScopeException | SubscriptsOutOfBoundsException e) {
        return null;
      }
    }

    /**
     * Sets the specified variable in the current scope stack.
     */
    public void setVariable(final String name, final java.lang.Object value) {
      // The JS value goes through the same conversion as script results, so objects that are not
      // arrays throw UnsupportedOperationException.
      tsInterpreter.getCurrentScopeStack().bindVariable(InterpretedVariableFactory.getInstance().valueOf(TsString.valueOf(name)), __convertJsToTs(tsInterpreter, value));
    }

    /**
     * Sets the specified variable in the current scope stack.
     */
    public void setVariable(final String name, final java.lang.Object value, final String scope) {
      tsInterpreter.getCurrentScopeStack().bindVariable(InterpretedVariableFactory.getInstance().valueOf(TsString.valueOf(scope), TsString.valueOf(name)), __convertJsToTs(tsInterpreter, value));
    }


    //------------------------------------------------------------------------------------------------------------------

    private Server(final TsInterpreter tsInterpreter) {
      this.tsInterpreter = Preconditions.checkNotNull(tsInterpreter);
    }
  }


  //--------------------------------------------------------------------------------------------------------------------
  // PUBLIC INSTANCE METHODS
  //--------------------------------------------------------------------------------------------------------------------

  public TsObject call(
      final TsInterpreter tsInterpreter,
      @com.ixrevex.core.lang.native_.annotation.Block @Nullable final TsBlock _block,
      @KeywordOnly @Nullable final TsText expr,
      @Nullable @KeywordOnly final TsString scope) {

    final TsText jsExpr;
    if (_block != null) {
      // A block body takes precedence over the expr keyword when both are given.
      jsExpr = TsString.valueOf(tsInterpreter.evalAndJoin(_block));
    } else {
      jsExpr = expr;
    }

    // Under JUnit the scriptSwitch is ignored so tests can run scripts even when the switch is
    // off.
    if (!tsInterpreter.getCurrentScopeStack().getConfigurationStack().getScriptSwitch().asBoolean() && !RuntimeUtils.runningUnderJunit()) {
      throw new TsDisabledFeatureException(tsInterpreter, "script execution is disabled with the scriptSwitch");
    }

    // The same engine is used on every call; state persists only through the stored bindings.
    final ScriptEngine scriptEngine = SCRIPT_ENGINE;
    Bindings topLevelScope;
    // IMMED gives the script throwaway bindings that are never stored, so nothing persists between
    // calls.
    if (scope != null && scope.equalsIgnoreCase("IMMED")) {
      // Script executes in its own scope.
      topLevelScope = scriptEngine.createBindings();
    } else {
      // Reuse the script scope stored in the given scope, or create and store a new one.
      final TsInterpretedVariable scriptScopeVariable = InterpretedVariableFactory.getInstance().valueOf(scope, SCRIPT_SCOPE_VARIABLE_NAME);
      try {
        // Reusing the stored bindings lets variables defined by one script stay visible to later
        // scripts in the same scope.
        final TsScriptScope scriptScopeVar = (TsScriptScope) tsInterpreter.getCurrentScopeStack().resolveVariableChecked(scriptScopeVariable).get();
        topLevelScope = scriptScopeVar.asBindings();
      } catch (final NoSuchVariableException | NoSuchVariableScopeException | SubscriptsOutOfBoundsException e) {
        // On first use the new bindings are stored under scriptScope so the next call finds them.
        topLevelScope = scriptEngine.createBindings();
        final TsScriptScope scriptScopeVar = new TsScriptScope(topLevelScope);
        tsInterpreter.getCurrentScopeStack().bindVariable(scriptScopeVariable, scriptScopeVar);
      }
    }
    // The server proxy is put in every call so it is bound to this call's interpreter, even in
    // reused bindings.
    topLevelScope.put("server", new Server(tsInterpreter));
    final java.lang.Object ret;
    try {
      ret = scriptEngine.eval(TsString.valueOf(jsExpr).asString(), topLevelScope);
    } catch (final ScriptException e) {
      // Script errors surface as IxreVex exceptions.
      throw TsException.wrap(e);
    }
    return __convertJsToTs(tsInterpreter, ret);
  }
}

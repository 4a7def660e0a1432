/*
 * Evaluates a JEXL script against the interpreter's variables and returns its result as TS
 * results. InterpreterJexlContext bridges JEXL variable access to the current scope stack: reads
 * resolve TS variables, and writes bind them after converting non-TS values. executeScript creates
 * a new engine and context for each run. It converts any non-null result to a TsObject, and a null
 * result gives empty results. The Jexl tag passes its text argument to executeScript, and
 * JexlBlock calls the same method.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.converter.ObjectConverter;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlContext;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.JexlScript;

final class Jexl extends TsUnaryTag<TsText> {
      
  /**
   * Holds one interpreter; each call to executeScript creates its own context, so no variables are
   * cached between scripts.
   */
  static final class InterpreterJexlContext implements JexlContext {
    
    private final TsInterpreter interpreter;
    
    private InterpreterJexlContext(final TsInterpreter interpreter) {
      
      this.interpreter = Preconditions.checkNotNull(interpreter);
      
    }
    
    @Override
    public java.lang.Object get(final String name) {

      try {

        // The JEXL name is wrapped as an interpreted variable and looked up through the current
        // scope stack, so the script sees whatever TS scoping resolves at that moment.
        final Optional<ScopeStack.ResolveVariableResult> resolveVariableResult
              = interpreter.getCurrentScopeStack().resolveVariableOptional(
                    InterpretedVariableFactory.getInstance().valueOf(
                    TsString.valueOf(name)));
        if (!resolveVariableResult.isPresent()) {
          
          return null;
          
        }

        return resolveVariableResult.get().get();

      } catch (SubscriptsOutOfBoundsException e) {
        
        return null;
        
      }

    }

    @Override
    public boolean has(final String name) {
   
      // has is true only when get returns non-null, so it shares get's handling of unknown names
      // and out-of-range subscripts.
      return get(name) != null;
      
    }

    @Override
    public void set(final String name, java.lang.Object value) {
      
      // JEXL can assign plain Java values such as numbers or strings; they are converted first so
      // the value bound below is a TsObject.
      if (!(value instanceof TsObject)) {
        
        value = ObjectConverter.convert(interpreter, value, TsObject.class);
        
      }
      
      interpreter.getCurrentScopeStack().bindVariable(
          InterpretedVariableFactory.getInstance().valueOf(
              TsString.valueOf(name)),
          (TsObject) value);

    }
  
  }
  
  static TsResults executeScript(
      final TsInterpreter interpreter,
      final String script) {

    // A new engine per call means no parsed scripts or settings are shared between calls.
    final JexlEngine jexlEngine = new JexlBuilder().create();
    
    final JexlScript jexlScript = jexlEngine.createScript(script);
    
    java.lang.Object result = jexlScript.execute(
        new InterpreterJexlContext(interpreter));
        
    // A script whose value is null, such as an assignment of null, yields no results rather than a
    // TS value.
    if (result == null) {
      
      return TsResults.of();
      
    }
    
    if (!(result instanceof TsObject)) {
      
      result = ObjectConverter.convert(
          interpreter, result, TsObject.class);
      
    }
    
    return TsResults.of((TsObject) result);

  }
  
  Jexl() {
    
    super(
        new TsGenericFormalParameter(
            TsText.class,
            "expr"),
        StlLogMarkers.JEXL);
        
  }
  
  @Override
  protected TsResults _call(
      final TsInterpreter interpreter,
      final TsText script) {
    
    // The text argument is flattened to a plain Java string before JEXL parses it.
    return executeScript(interpreter, TsString.valueOf(script).asString());
    
  }

}
